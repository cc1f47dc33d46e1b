/*
 * Confirmation dialog that, once confirmed, posts a settlement request for one peizi id and shows
 * the outcome inside the dialog. newInstance puts the id in the fragment arguments, and
 * buildContentView reads it back and wires the OK and cancel buttons. On success the dialog counts
 * down five seconds, then dismisses itself and asks the hosting MyPeiziActivity to reload; on
 * failure it shows an error hint. Once instance state has been saved, the dialog dismisses itself
 * on the next resume and skips the success display.
 */
package com.dalberix.android.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.peizi.MyPeiziActivity;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;

/**
 * 结算层
 *
 */
public class JieSuanDialogFragment extends BaseQuDialogFragment {
    private LinearLayout llHint;
    private LinearLayout llButtons;
    private TextView txHint;
    private ImageView ivHint;
    private long peizi_id = 0;
    /**
     * Set in onSaveInstanceState and never cleared within this class, so after a save the dialog
     * only ever closes itself.
     */
    private boolean stateSaved = false;

    public static JieSuanDialogFragment newInstance(long pzId) {
        JieSuanDialogFragment dlg = new JieSuanDialogFragment();

        // Supply input arguments when creating fragment
        Bundle args = new Bundle();
        // The id is kept in the arguments Bundle, which comes back when the fragment is recreated,
        // unlike a value passed through a constructor.
        args.putLong("peizi_id", pzId);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a saved state, resuming closes the dialog instead of showing it again.
        if( stateSaved ){
            this.dismiss();
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.dialog_jiesuan;
    }

    @Override
    protected void buildContentView(View v, Bundle savedInstanceStatev) {
        Bundle args = this.getArguments();
        // getLong returns 0 when the key is absent, and a 0 id makes jieSuanPeizi send nothing.
        peizi_id = args.getLong("peizi_id");
        llHint = (LinearLayout)v.findViewById(R.id.ll_hint);
        llButtons = (LinearLayout)v.findViewById(R.id.ll_buttons);
        ivHint = (ImageView)v.findViewById(R.id.img_hint_icon);
        txHint = (TextView)v.findViewById(R.id.text_hint);
        TextView txConfirm = (TextView)v.findViewById(R.id.tx_confirm);
        // The string resource holds HTML markup, which Html.fromHtml turns into styled text.
        txConfirm.setText(Html.fromHtml(getResources().getString(R.string.jiesuan_confirm)));
        llButtons.setVisibility(View.VISIBLE);

        Button btn;
        btn = (Button)v.findViewById(R.id.btn_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jieSuanPeizi();
            }
        });
        btn = (Button)v.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initViewData() {

    }

    private void jieSuanPeizi() {
        // With id 0 the OK button does nothing and shows no message.
        if( peizi_id != 0 ) {
            RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(this.getActivity());
            attrs.setUrl(Constants.URL_UC_REQUEST_JIESUAN);
            // Type 126 is the only code the listener's onSuccess acts on.
            attrs.setType(126);
            attrs.setConverter(new GeneralConverter());
            RequestParams params = new RequestParams();
            params.add("peizi_id", "" + peizi_id);
            attrs.setParams(params);
            HttpRequestHelper.excutePostRequest(attrs, requestListener);
        }
    }

    /**
     * onStart shows the progress dialog, and both onFailed and onSuccess close it before anything
     * else.
     */
    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onStart(int requestCode) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int requestCode, String resultCode) {
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(int requestCode, RequestTResult response) {
            dismissProgressDialog();
            switch (requestCode) {
                case 126:
                    if (response.isSuccess()) {
                        // 显示成功提示，5秒后关闭对话框，并刷新结算按钮状态
                        if( !stateSaved) {
                            ivHint.setImageResource(R.drawable.ic_personal_info_ok);
                            txHint.setText("结算请求成功提交,5秒后自动关闭");
                            txHint.setTextColor(JieSuanDialogFragment.this.getResources().getColor(R.color.qcg_green_text_color));
                            llHint.setVisibility(View.VISIBLE);
                            llButtons.setVisibility(View.GONE);

                            // Runs for 5000 ms and ticks every 1000 ms; integer division turns,
                            // for example, 3999 ms remaining into "3".
                            CountDownTimer timer = new CountDownTimer(5000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    txHint.setText("结算请求成功提交," + (millisUntilFinished/1000) + "秒后自动关闭");
                                }

                                @Override
                                public void onFinish() {
                                    // Checked again at the end, because during the five seconds
                                    // the fragment may have been detached or its state saved.
                                    if (!stateSaved && getActivity() != null) {
                                        JieSuanDialogFragment.this.dismiss();
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            // The cast requires the host to be MyPeiziActivity;
                                            // any other activity would raise a ClassCastException
                                            // here.
                                            MyPeiziActivity activity = (MyPeiziActivity) getActivity();
                                            activity.reload();
                                        }
                                    }
                                }
                            };
                            timer.start();
                        }
                    } else {
                        // 显示系统异常提示
                        String errMsg = "处理结算请求异常，请与客服联系";
                        int code = response.getCode();
                        // Only for code 10500 is the server's own message shown; every other
                        // failure code shows the fixed text. The buttons stay visible, so the user
                        // can retry or cancel.
                        if( code == 10500 ){
                            errMsg = response.getMsg();
                        }
                        ivHint.setImageResource(R.drawable.red_cross);
                        txHint.setText(errMsg);
                        txHint.setTextColor(JieSuanDialogFragment.this.getResources().getColor(R.color.qcg_red));
                        llHint.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
}
