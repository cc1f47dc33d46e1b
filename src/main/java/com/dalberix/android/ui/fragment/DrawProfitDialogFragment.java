/*
 * Lets the user withdraw profit from one financing order, up to a maximum that is passed in fen
 * along with the order id. The typed amount must be a positive whole number no greater than that
 * maximum, and it is then posted in fen. On success the dialog hides its buttons, shows a green
 * notice and counts down five seconds before closing itself. stateSaved and dismissPending carry
 * any close requested while instance state is saved over to onResume, which performs it. A link in
 * the dialog opens the earning rules screen.
 */
package com.dalberix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.peizi.EarningRuleActivity;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;

/**
 * 配资提取盈利
 */

public class DrawProfitDialogFragment extends BaseQuDialogFragment{
    private EditText edAmount; // 金额
    private TextView txDrawMax; // 可提取最大金额
    private TextView txDrawRule;
    private LinearLayout llHint;
    private ImageView ivHint;
    private TextView txHint;

    /**
     * Both values are read from the arguments in buildContentView; drawMax is in fen and bounds
     * what checkAmount accepts.
     */
    private long peiziID;
    private long drawMax;
    /**
     * Shown when the view is built and hidden on success, so the request cannot be sent again
     * during the countdown.
     */
    private LinearLayout llButtons;

    /**
     * Set in onSaveInstanceState and cleared in onResume. While it is set, no UI change or
     * timer starts after success, and the close is deferred to onResume.
     */
    private boolean stateSaved = false;
    /**
     * Records a close that was requested while state was saved; onResume performs it once and
     * resets the flag.
     */
    private boolean dismissPending = false;
    /**
     * The maximum is passed in fen under the key that buildContentView reads back.
     */
    public static DrawProfitDialogFragment newInstance(long pzId, long maxAmount) {
        DrawProfitDialogFragment dlg = new DrawProfitDialogFragment();
        Bundle args = new Bundle();
        args.putLong("peizi_id", pzId);
        args.putLong("draw_max", maxAmount);
        dlg.setArguments(args);
        return dlg;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears stateSaved first so that the deferred dismiss and any later timer finish run
        // normally.
        stateSaved = false;
        if(dismissPending) {
            dismissPending = false;
            dismiss();
        }
    }

    /**
     * Handles the post from drawProfit. The progress dialog is shown at start and hidden on both
     * outcomes, and a transport failure shows nothing else.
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
                // Must equal the type set in drawProfit.
                case 128:
                    if(result.isSuccess()) {
                        if (!stateSaved) {
                            ivHint.setImageResource(R.drawable.ic_personal_info_ok);
                            txHint.setText("提取盈利申请成功,5秒后自动关闭");
                            txHint.setTextColor(getResources().getColor(R.color.qcg_green_text_color));
                            llHint.setVisibility(View.VISIBLE);
                            llButtons.setVisibility(View.GONE);

                            // Ticks once a second for five seconds. Integer division truncates the
                            // remaining time, so 4999 ms left reads as 4.
                            new CountDownTimer(5000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    txHint.setText("提取盈利申请成功," + millisUntilFinished/1000 + "秒后自动关闭");
                                }

                                @Override
                                public void onFinish() {
                                    // Closes only while state is not saved and the fragment is
                                    // still attached. During a saved state the close is left to
                                    // onResume, and if the activity is gone nothing happens.
                                    if(!stateSaved && getActivity() != null) {
                                        dismiss();
                                    } else if(stateSaved) {
                                        dismissPending = true;
                                    }
                                }
                            }.start();
                        } else {
                            // Success arrived while state was saved, so no notice or timer is
                            // shown and the dialog simply closes on the next resume.
                            dismissPending = true;
                        }
                    }else {
                        // Unlike checkAmount, this sets neither the icon nor the colour, so the
                        // hint keeps whatever style it was last given.
                        txHint.setText("申请提取盈利失败，请联系客服");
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
        return R.layout.dialog_draw_profit;
    }

    @Override
    protected void buildContentView(View contentView, Bundle savedInstanceState) {
        edAmount = (EditText)contentView.findViewById(R.id.edit_amount);
        txDrawMax = (TextView)contentView.findViewById(R.id.text_draw_max);
        txDrawRule = (TextView)contentView.findViewById(R.id.text_draw_rule);
        txDrawRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is not declared in this class and comes from the base dialog fragment.
                Intent in = new Intent(mContext, EarningRuleActivity.class);
                startActivity(in);
            }
        });
        llHint = (LinearLayout)contentView.findViewById(R.id.ll_hint);
        ivHint = (ImageView)contentView.findViewById(R.id.img_hint);
        txHint = (TextView)contentView.findViewById(R.id.text_hint);

        peiziID = getArguments().getLong("peizi_id");
        drawMax = getArguments().getLong("draw_max");

        llButtons = (LinearLayout)contentView.findViewById(R.id.ll_buttons);
        // Set visible on every build, so a recreated view always starts with the buttons shown.
        llButtons.setVisibility(View.VISIBLE);

        txDrawMax.setText(MoneyUtils.formatMoneyFromFen(drawMax));

        Button btn = (Button)contentView.findViewById(R.id.btn_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawProfit();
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
    public void onSaveInstanceState(Bundle outState) {
        // From here until onResume, dismissals are deferred through dismissPending instead of
        // being run.
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initViewData() {

    }

    private boolean checkAmount() {
        String s = edAmount.getText().toString().trim();
        long v = 0;
        try {
            // Parsing happens before validation. Non-digit or over-long input throws and leaves v
            // at 0, so the combined condition below rejects it, as it does "0"; "-3" is rejected
            // by its sign.
            v = Long.parseLong(s);
        }catch(Exception e) {

        }
        if(s.length() == 0 || !NumberUtils.checkAllDigits(s) || v <= 0) {
            txHint.setText("金额错误(必须为整数)");
            txHint.setTextColor(getResources().getColor(R.color.qcg_red));
            ivHint.setImageResource(R.drawable.red_cross);
            llHint.setVisibility(View.VISIBLE);
            return false;
        }

        // The limit is in fen. With drawMax 150050, an input of 1500 passes (150000) and 1501
        // fails (150100).
        if(v > drawMax / 100) {
            txHint.setText("金额超过允许提取盈利金额");
            txHint.setTextColor(getResources().getColor(R.color.qcg_red));
            ivHint.setImageResource(R.drawable.red_cross);
            llHint.setVisibility(View.VISIBLE);
            return false;
        }

        llHint.setVisibility(View.GONE);
        return true;
    }

    /**
     * 提取盈利
     */
    private void drawProfit() {
        if(!checkAmount()) return;

        // The input has already passed checkAmount, so v is at most drawMax / 100 and v * 100
        // cannot exceed drawMax: 1500 becomes 150000 fen.
        String s = edAmount.getText().toString().trim();
        long v = 0;
        try {
            v = Long.parseLong(s);
        }catch(Exception e) {

        }
        v = v * 100;
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(getActivity());
        attrs.setUrl(Constants.URL_UC_DRAW_PROFIT);
        // This tag is what the listener's switch matches on.
        attrs.setType(128);
        attrs.setConverter(new StringConverter());
        RequestParams params = new RequestParams();
        params.add("peizi_id", "" + peiziID);
        params.add("amount", "" + v);
        attrs.setParams(params);
        HttpRequestHelper.excutePostRequest(attrs, requestListener);
    }

}
