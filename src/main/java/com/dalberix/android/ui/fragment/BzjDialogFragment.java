/*
 * Lets the user top up the margin of one financing order. The dialog shows the balance passed in
 * at creation, checks that the typed amount is a positive whole number, and posts it in fen
 * together with the order id. A shared listener matches the response by its request type. On
 * success the returned order id goes to the hosting MyPeiziActivity for payment; on a rejected
 * result an inline hint is shown. After the instance state has been saved, the dialog closes on
 * the next resume and a late success does not navigate.
 */
package com.dalberix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.peizi.MyPeiziActivity;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;

/**
 * 我的配资-补充保证金
 */
public class BzjDialogFragment extends BaseQuDialogFragment{

    /**
     * Both values are read from the arguments in buildContentView; the balance is in fen, as its
     * use with formatMoneyFromFen shows.
     */
    private long peiziID;
    private long balance;
    private EditText edAmount; // 金额
    private TextView txBalance; // 余额
    private TextView txMessage;
    private TextView txHint;
    private LinearLayout llHint;

    /**
     * Set in onSaveInstanceState and not reset anywhere in this class, so after one save every
     * later onResume dismisses the dialog and a later success skips navigation.
     */
    private boolean stateSaved = false;
    /**
     * The values go into the arguments Bundle so they are still there when the fragment is
     * recreated; the keys must match those read in buildContentView.
     */
    public static BzjDialogFragment newInstance(long pzId, long balance) {
        BzjDialogFragment dlg = new BzjDialogFragment();
        Bundle args = new Bundle();
        args.putLong("peizi_id", pzId);
        args.putLong("balance", balance);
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
        if(stateSaved) {
            dismiss();
        }
    }

    /**
     * Serves the request posted in addBZJ. The progress dialog shown at start is hidden on both
     * failure and success, and a transport failure shows no message.
     */
    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onStart(int type) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int type, String error) {
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(int type, RequestTResult result) {
            dismissProgressDialog();
            switch(type) {
                // Must equal the type set in addBZJ; responses of any other type are ignored.
                case 127:
                    if(result.isSuccess()) {
                        if(!stateSaved) {
                            // The String cast relies on the StringConverter set in addBZJ. The
                            // dialog is dismissed before the host is called, and the call needs
                            // the host to be MyPeiziActivity; the guard skips it when the fragment
                            // is detached or the host is finishing.
                            String orderId = (String)result.getT();
                            dismiss();
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                ((MyPeiziActivity)getActivity()).gotoPayCenter(orderId);
                            }
                        }
                    }else {
                        txHint.setText("追加保证金失败，请联系客服");
                        llHint.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int setContentLayout() {
        return R.layout.dialog_add_bzj;
    }

    @Override
    protected void buildContentView(View contentView, Bundle savedInstanceState) {
        edAmount = (EditText)contentView.findViewById(R.id.edit_amount);
        txBalance = (TextView)contentView.findViewById(R.id.text_balance);
        txMessage = (TextView)contentView.findViewById(R.id.text_message);
        txHint = (TextView)contentView.findViewById(R.id.text_hint);
        llHint = (LinearLayout)contentView.findViewById(R.id.ll_hint);


        peiziID = getArguments().getLong("peizi_id");
        balance = getArguments().getLong("balance");
        txBalance.setText(MoneyUtils.formatMoneyFromFen(balance));
        txMessage.setText("保证金将会直接添加到您配资(" + peiziID + ")对应的操盘账户中");
        Button btn = (Button)contentView.findViewById(R.id.btn_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBZJ();
            }
        });
        btn = (Button)contentView.findViewById(R.id.btn_cancel);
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

    private boolean checkAmount() {
        String s = edAmount.getText().toString().trim();
        // Empty or non-digit input is rejected before parsing, so text such as "-5" or "1.5" never
        // reaches parseInt.
        if(s.length() == 0 || !NumberUtils.checkAllDigits(s)) {
            txHint.setText("金额错误(必须为整数)");
            llHint.setVisibility(View.VISIBLE);
            return false;
        }
        int v = 0;
        // All-digit text beyond int range, e.g. "3000000000", throws here and leaves v at 0, so
        // the check below rejects it, as it does "0" or "000".
        try {
            v = Integer.parseInt(s);
        }catch(Exception e) {

        }
        if(v <= 0) {
            txHint.setText("金额错误(必须为整数)");
            llHint.setVisibility(View.VISIBLE);
            return false;
        }

        // Hides any error left from an earlier attempt.
        llHint.setVisibility(View.GONE);
        return true;
    }

    // 追加保证金
    private void addBZJ() {
        if(!checkAmount()) return;

        // The text is read again after validation. It fits an int, so the long parse succeeds and
        // the multiplication by 100 cannot overflow: 50 becomes 5000 fen.
        String s = edAmount.getText().toString().trim();
        long v = 0;
        try {
            v = Long.parseLong(s);
        }catch(Exception e) {

        }
        v = v * 100;
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(getActivity());
        attrs.setUrl(Constants.URL_UC_ADD_BZJ);
        // This tag is what the listener's switch matches on.
        attrs.setType(127);
        attrs.setConverter(new StringConverter());
        RequestParams params = new RequestParams();
        params.add("peizi_id", "" + peiziID);
        params.add("amount", "" + v);
        params.add("directPay", "0");
        attrs.setParams(params);
        HttpRequestHelper.excutePostRequest(attrs, requestListener);
    }
}
