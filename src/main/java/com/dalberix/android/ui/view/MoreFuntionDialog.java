/*
 * Shows a full-screen dialog with a six-item grid of function labels and a close button, and
 * displays it as soon as it is constructed. A grid tap or the close button dismisses the dialog
 * and then reports to the OnMenuListener given to setListener. A grid tap passes its position, and
 * the close button calls onClosed. The listener is called without a null check, so setListener
 * must run before the user can tap.
 */
package com.dalberix.android.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.dalberix.android.R;
import com.dalberix.android.ui.adapter.FunctionMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreFuntionDialog extends Dialog implements View.OnClickListener {

    private Button mCloseBtn;
    private GridView mFunctionGridView;
    private FunctionMenuAdapter menuAdapter;
    private OnMenuListener listener;

    public void setListener(OnMenuListener listener) {
        this.listener = listener;
    }

    public MoreFuntionDialog(Context context) {
        super(context, R.style.dialog_style);
        initView(context);
    }

    private void initView(Context context) {
        // 获取Layout布局
        View view = getLayoutInflater().inflate(R.layout.dialog_more_function, null);
        // 获取对象
        view.findViewById(R.id.btn_function_close).setOnClickListener(this);
        mFunctionGridView = (GridView) view.findViewById(R.id.gv_more_function);
        // itemClickListener is set by a field initializer, which runs before the constructor body,
        // so it is already non-null here.
        mFunctionGridView.setOnItemClickListener(itemClickListener);
        // The order of these labels fixes the positions passed to onClicked, from 0 for the first
        // label to 5 for the last.
        List<String> tab_names = new ArrayList<>();
        tab_names.add("晒实仓");
        tab_names.add("发起众筹");
        tab_names.add("创建策略");
        tab_names.add("股票预测");
        tab_names.add("我要配资");
        tab_names.add("发表观点");
        menuAdapter = new FunctionMenuAdapter(context, tab_names, new ArrayList<>());
        mFunctionGridView.setAdapter(menuAdapter);
        // Constructing the dialog therefore also shows it, before the caller can set a listener.
        show();
        // 设置弹出的对话框的布局
        this.setContentView(view);
        // 参数的设置占满屏幕
        Window window = this.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        // The back key can still cancel the dialog, but that path calls no listener method, unlike
        // the close button.
        this.setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_function_close:
                dismiss();
                listener.onClosed();
                break;
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            dismiss();
            listener.onClicked(position);

        }

    };

    public interface OnMenuListener{
        void onClosed();
        void onClicked(int position);
    }

}
