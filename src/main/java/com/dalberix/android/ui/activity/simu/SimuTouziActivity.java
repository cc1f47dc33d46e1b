/*
 * Collects an amount for the simu project held in QuApplication and submits it as an investment,
 * or as a reservation when the project status is booking. buildContentView fills the title,
 * description and min–max hint from the shared SimuDetail and wires the next button. checkAmount
 * gates each submission, and touzi or book then POST the trimmed field text. The shared
 * responseListener routes by request type: 4006 success opens PaycenterActivity with the returned
 * order id, and 4007 success opens SimuBookSuccActivity and finishes. Result code 10003 opens
 * LoginActivity for request 4001, and onActivityResult re-sends the same request once login
 * returns RESULT_OK.
 */
package com.dalberix.android.ui.activity.simu;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.project.SimuDetail;
import com.dalberix.android.entity.project.SimuInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.state.UserState;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;

public class SimuTouziActivity extends BaseQuActivity {
    /**
     * simuId, touziMin and touziMax are copied from the SimuDetail in buildContentView and feed
     * the hint, checkAmount and the request params; the limits are in yuan, as passed to
     * toWanStringFromYuan.
     */
    private long simuId = 0;
    private long touziMin = 0;
    private long touziMax = 0;
    private EditText edAmount;
    private SimuDetail simuDetail;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_simu_touzi;
    }

    @Override
    protected void buildContentView() {
        // When no detail is stored, the activity finishes and returns before any view lookup, so
        // edAmount and the button are never set up.
        simuDetail = QuApplication.instance().getSimuDetail();
        if (simuDetail != null) {
            simuId = simuDetail.simu_info.simu_id;
            touziMin = simuDetail.touzi_amount_min;
            touziMax = simuDetail.touzi_amount_max;
        } else {
            finish();
            return;
        }
        FlierTitleBarLayout mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar);
        mTitleBarLayout.setTitleBarListener(titleBarListener);

        TextView txTitle = (TextView) findViewById(R.id.text_title);
        TextView txDesc = (TextView) findViewById(R.id.text_desc);
        edAmount = (EditText) findViewById(R.id.edit_amount);

        // Booking status changes only the title and the amount label; the rest of the screen is
        // the same for both modes.
        if (simuDetail.simu_info.status == SimuInfo.SIMU_STATUS_BOOKING) {
            mTitleBarLayout.getmCenterTextView().setText("预约众筹");
            ((TextView) findViewById(R.id.text_label)).setText("预约金额(元)");
        }

        txTitle.setText(simuDetail.simu_info.title);
        // touzi_expect_profit is divided by 100 and formatted to 2 decimals, so 850 shows as
        // 8.50%; the font tags colour the figures once Html.fromHtml renders them.
        String sDesc = "预期收益(年化)<font color=\"#ff524f\">" + NumberUtils.formatNumber(simuDetail.simu_info.touzi_expect_profit * 1.0 / 100, 2) + "%</font>，项目期限<font color=\"#666666\">" + simuDetail.simu_info.time_unit
                + "个月</font>";
        txDesc.setText(Html.fromHtml(sDesc));
        edAmount.setHint(MoneyUtils.toWanStringFromYuan(touziMin) + "元~" + MoneyUtils.toWanStringFromYuan(touziMax) + "元");

        Button btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Status is read at click time to choose the request, and nothing is sent unless
                // checkAmount passes.
                if (checkAmount()) {
                    if (simuDetail.simu_info.status == SimuInfo.SIMU_STATUS_BOOKING) {
                        book();
                    } else {
                        touzi();
                    }
                }
            }
        });
    }

    @Override
    protected void initViewData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4001 is the request code used to start LoginActivity after result code 10003; on
        // RESULT_OK it re-sends whatever amount is still in the field, without running checkAmount
        // again.
        if (requestCode == 4001 && resultCode == RESULT_OK) {
            if (simuDetail.simu_info.status == SimuInfo.SIMU_STATUS_BOOKING) {
                book();
            } else {
                touzi();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    TitleBarListener titleBarListener = new TitleBarListener() {

        @Override
        public void onRightClicked(int id, View view) {
        }

        @Override
        public void onLeftClicked(int id, View view) {
            onBackPressed();
        }
    };

    // Amount must be a whole number, a multiple of 1000, and within the project's limits
    private boolean checkAmount() {
        String s = edAmount.getText().toString().trim();
        if (s.isEmpty()) {
            showToast("请输入投资金额");
        } else if (!NumberUtils.checkAllDigits(s)) {
            showToast("投资金额必须为整数");
        } else {
            // Checks run in order: empty, non-digit, int parse, multiple of 1000, range, and the
            // first failure shows its toast. For example, "12500" fails because 12500 % 1000 =
            // 500, while "20000" passes when the limits are 10000 and 50000. Digit strings too
            // long for an int make parseInt throw, and that case gets the range message.
            int num = 0;
            try {
                num = Integer.parseInt(s);
            } catch (Exception ex) {
                showToast("投资金额必须在" + MoneyUtils.toWanStringFromYuan(touziMin) + "元~" + MoneyUtils.toWanStringFromYuan(touziMax) + "元之间");
                return false;
            }
            if (num % 1000 != 0) {
                showToast("投资金额必须是1000的整数倍");
            } else if (num < touziMin || num > touziMax) {
                showToast("投资金额必须在" + MoneyUtils.toWanStringFromYuan(touziMin) + "~" + MoneyUtils.toWanStringFromYuan(touziMax) + "元之间");
            } else {
                return true;
            }
        }
        return false;
    }

    private void touzi() {
        // The amount goes out as the trimmed text, not the parsed number; type 4006 is the id the
        // listener later receives in onSuccess.
        String s = edAmount.getText().toString().trim();

        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_SIMU_TOUZI);
        attrs.setType(4006);
        // StringConverter is used so onSuccess can cast result.getT() to the String order id.
        attrs.setConverter(new StringConverter());
        RequestParams params = new RequestParams();
        params.add("simuid", String.valueOf(simuId));
        params.add("touzijin", s);
        attrs.setParams(params);
        attrs.setAJAX(true);

        HttpRequestHelper.excutePostRequest(attrs, responseListener);
    }

    private void book() {
        // Mirrors touzi but with the booking URL, type 4007 and the parameter names id and amount.
        String s = edAmount.getText().toString().trim();

        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_SIMU_BOOK);
        attrs.setType(4007);
        attrs.setConverter(new StringConverter());
        RequestParams params = new RequestParams();
        params.add("id", String.valueOf(simuId));
        params.add("amount", s);
        attrs.setParams(params);
        attrs.setAJAX(true);

        HttpRequestHelper.excutePostRequest(attrs, responseListener);
    }

    /**
     * One listener serves both requests: it shows the progress dialog in onStart and dismisses it
     * on cancel, failure and success.
     */
    QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>() {

        @Override
        public void onCancle(int id) {
            dismissProgressDialog();
        }

        @Override
        public void onStart(int id) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int id, String result) {
            dismissProgressDialog();
            showToast("系统繁忙，请稍后再试");
        }

        @Override
        public void onSuccess(int id, RequestTResult result) {
            dismissProgressDialog();
            switch (id) {
            case 4006:
                if (result.isSuccess()) {
                    String orderId = (String) result.getT();
                    Intent iPay = new Intent(mContext, PaycenterActivity.class);
                    iPay.putExtra("order_id", orderId);
                    startActivity(iPay);
                } else {
                    // On 10003 the app is marked logged out, the stored user string is cleared,
                    // and login opens for a result; this activity stays open so it can receive
                    // that result.
                    if (result.getCode() == 10003) {
                        UserState us = ((QuApplication) getApplication()).getUserState();
                        QuApplication.instance().setLogout(true);
                        us.clearQTString(getApplicationContext());

                        Intent iLogin = new Intent(mContext, LoginActivity.class);
                        iLogin.putExtra("WAIT_RESULT", 1);
                        startActivityForResult(iLogin, 4001);
                    } else {
                        showToast(result.getMsg());
                    }
                }

                break;
            case 4007:
                if (result.isSuccess()) {
                    // The amount shown on the success screen is re-read from the field and
                    // converted to a wan string.
                    String s = edAmount.getText().toString().trim();
                    String str = MoneyUtils.toWanStringFromYuan(Integer.parseInt(s));

                    Intent iPay = new Intent(mContext, SimuBookSuccActivity.class);
                    iPay.putExtra("amount", str);
                    startActivity(iPay);
                    // Finishing here means going back from the success screen does not return to
                    // this form.
                    finish();
                } else {
                    if (result.getCode() == 10003) {
                        QuApplication.instance().setLogout(true);
                        Intent iLogin = new Intent(mContext, LoginActivity.class);
                        iLogin.putExtra("WAIT_RESULT", 1);
                        startActivityForResult(iLogin, 4001);
                    } else {
                        showToast(result.getMsg());
                    }
                }

                break;
            }
        }
    };
}
