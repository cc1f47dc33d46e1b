/*
 * Collects the last inputs of a flow that leads on to PeiziStep3Activity, showing figures from the
 * application-wide PeiziState and asking for either a monthly rate or a day count depending on
 * whether the state's type is 2. The title bar's right button runs checkPeizi, then savePeizi
 * writes the entered value into PeiziState and calls its create with requestListener. On success
 * the returned id is saved to the state and PeiziStep3Activity is opened. Result code 10003
 * instead calls clearQTString on the user state and opens LoginActivity for request 105, and
 * onActivityResult repeats create once login returns RESULT_OK. Two image buttons step the day
 * count within PeiziConfig's bounds.
 */
package com.dalberix.android.ui.activity.peizi;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.state.PeiziConfig;
import com.dalberix.android.state.PeiziState;
import com.dalberix.android.state.UserState;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;

public class PeiziStep2Activity extends BaseQuActivity {

    private EditText edMonthLilv;
    private EditText edDayNum;

    /**
     * Shared by savePeizi and the post-login retry in onActivityResult, so both paths end in the
     * same success and error handling.
     */
    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

        @Override
        public void onCancle(int type) {
            dismissProgressDialog();
        }

        @Override
        public void onStart(int type) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int type, String errorinfo) {
            dismissProgressDialog();
            showToast("系统繁忙，请稍后再试");
        }

        @Override
        public void onSuccess(int type, RequestTResult result) {
            dismissProgressDialog();
            if (result.isSuccess()) {
                PeiziState peiziState = ((QuApplication) getApplication()).getPeiziState();
                // getT() holds a Long here; the state gets it cast to int, while the intent below
                // carries the full long value.
                peiziState.setPeiziId((int)((Long)result.getT()).longValue());

                //跳转到配资第三步页面
                Intent pzIntent = new Intent(mContext, PeiziStep3Activity.class);
                pzIntent.putExtra("peizi_id", ((Long)result.getT()).longValue());
                startActivity(pzIntent);
            } else {
                // Code 10003 sends the user to log in and waits for a result rather than showing
                // the message; every other failure shows the server's text.
                if (result.getCode() == 10003) {
                    UserState us = ((QuApplication) getApplication()).getUserState();
                    us.clearQTString(getApplicationContext());
                    Intent i = new Intent(mContext, LoginActivity.class);
                    i.putExtra("WAIT_RESULT", 1);
                    // Request code 105 is what onActivityResult checks before retrying create.
                    startActivityForResult(i, 105);
                } else {
                    showToast(result.getMsg());
                }
            }
        }
    };

    @Override
    protected int setContentLayout() {
        return R.layout.activity_peizi_step2;
    }

    @Override
    protected void buildContentView() {

        edMonthLilv = (EditText)findViewById(R.id.edit_month_lilv);
        edDayNum = (EditText)findViewById(R.id.edit_day_num);

        TextView guide = (TextView) findViewById(R.id.operate_guide);
        guide.setText(Html.fromHtml(getString(R.string.peizi_month_guide)));

        ImageView ivDayMinus = (ImageView)findViewById(R.id.iv_day_minus);
        ivDayMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edit = (EditText) findViewById(R.id.edit_day_num);
                String s = edit.getText().toString().trim();

                // Unparseable text falls back to minDays, which then matches no branch, so the
                // field is left unchanged. Otherwise the value is clamped to the configured range
                // before stepping down: with bounds 2 and 20, text 25 is clamped to 20 and shown
                // as 19, and text 2 stays as it is.
                int minDays = PeiziConfig.getMinDays();
                int maxDays = PeiziConfig.getMaxDays();

                int num = minDays;

                try {
                    num = Integer.parseInt(s);
                } catch (Exception e) {
                }

                if (num > maxDays) {
                    num = maxDays;
                }

                if (num < minDays) {
                    num = minDays;
                }

                // Writes only when a step is taken, so out-of-range text that clamps to the
                // minimum, such as 1 with a minimum of 2, stays in the field as typed.
                if (num > minDays) {
                    num --;
                    edit.setText("" + num);
                }
            }
        });

        ImageView ivDayPlus = (ImageView)findViewById(R.id.iv_day_plus);
        ivDayPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edit = (EditText) findViewById(R.id.edit_day_num);
                String s = edit.getText().toString().trim();

                int minDays = PeiziConfig.getMinDays();
                int maxDays = PeiziConfig.getMaxDays();

                // Mirrors the minus button: unparseable text falls back to maxDays so nothing
                // changes, and a value below the maximum goes up by one, so 5 becomes 6.
                int num = maxDays;

                try {
                    num = Integer.parseInt(s);
                } catch (Exception e) {
                }

                if (num > maxDays) {
                    num = maxDays;
                }

                if (num < minDays) {
                    num = minDays;
                }

                if (num < maxDays) {
                    num ++;
                    edit.setText("" + num);
                }
            }
        });

        FlierTitleBarLayout titleBar = (FlierTitleBarLayout) findViewById(R.id.home_borrow_money_title_bar);
        titleBar.setTitleBarListener(new TitleBarListener()
        {
            @Override
            public void onLeftClicked(int buttonIndex, View view) {
                onBackPressed();
            }

            @Override
            public void onRightClicked(int buttonIndex, View view) {
                // Validation runs first, so savePeizi only sees text that has already passed the
                // format and range checks.
                if (checkPeizi()) {
                    savePeizi();
                }
            }
        });

        TextView protocolLineTv = (TextView) findViewById(R.id.borrow_protocol_tv);
        // setFlags replaces the paint's flags with underline plus anti-aliasing, which draws the
        // protocol text underlined.
        protocolLineTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);

        protocolLineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        refreshData();
    }

    @Override
    protected void initViewData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the login started for request 105 retries create, reusing
        // the values savePeizi already stored in the state.
        if (requestCode == 105 && resultCode == RESULT_OK) {
            PeiziState peiziState = ((QuApplication) getApplication()).getPeiziState();
            UserState userState = ((QuApplication) getApplication()).getUserState();
            peiziState.create(mContext, userState, requestListener);
        }
    }

    private void refreshData() {
        PeiziState peiziState = ((QuApplication)getApplication()).getPeiziState();

        // Type 2 shows the month rows and prefills the rate when one above 0 is set; any other
        // type shows the day rows and prefills days only above 2.
        if (peiziState.getType() == 2) {
            LinearLayout ll = (LinearLayout)findViewById(R.id.peizi_qixian_month);
            ll.setVisibility(View.VISIBLE);

            LinearLayout ll1 = (LinearLayout)findViewById(R.id.peizi_month_lilv);
            ll1.setVisibility(View.VISIBLE);

            LinearLayout ll2 = (LinearLayout)findViewById(R.id.peizi_qixian_day);
            ll2.setVisibility(View.GONE);

            LinearLayout ll3 = (LinearLayout)findViewById(R.id.peizi_start_trade_day);
            ll3.setVisibility(View.GONE);

            if (peiziState.getLilv() > 0) {
                edMonthLilv.setText("" + peiziState.getLilv());
            }
        } else {
            LinearLayout ll = (LinearLayout)findViewById(R.id.peizi_qixian_month);
            ll.setVisibility(View.GONE);

            LinearLayout ll1 = (LinearLayout)findViewById(R.id.peizi_month_lilv);
            ll1.setVisibility(View.GONE);

            LinearLayout ll2 = (LinearLayout)findViewById(R.id.peizi_qixian_day);
            ll2.setVisibility(View.VISIBLE);

            LinearLayout ll3 = (LinearLayout)findViewById(R.id.peizi_start_trade_day);
            ll3.setVisibility(View.VISIBLE);

            if (peiziState.getDays() > 2) {
                edDayNum.setText("" + peiziState.getDays());
            }
        }

        TextView benJin = (TextView) findViewById(R.id.text_benjin);
        benJin.setText(MoneyUtils.toWanStringFromYuan(peiziState.getPeiziBenjin()));

        TextView peiZiJin = (TextView) findViewById(R.id.text_peizijin);
        // Shows the principal times the multiple, then the multiple itself: a principal of 10000
        // with a multiple of 5 shows the formatted 50000 followed by (x5).
        peiZiJin.setText(MoneyUtils.toWanStringFromYuan(peiziState.getPeiziBenjin() * peiziState.getPeiziTimes()) + "(x" + peiziState.getPeiziTimes() + ")");

        TextView caoPangZiJin = (TextView) findViewById(R.id.text_caopangjin);
        caoPangZiJin.setText(MoneyUtils.toWanStringFromYuan(peiziState.getCaoPangZiJin()));

        TextView jingGaoXian = (TextView) findViewById(R.id.text_jinggaoxian);
        // Both lines come from PeiziConfig, computed from getPeiziJieKuan rather than from the
        // principal shown above.
        jingGaoXian.setText(MoneyUtils.toWanStringFromYuan(PeiziConfig.getJingGaoLine(peiziState.getPeiziJieKuan())));

        TextView pingCangXian = (TextView) findViewById(R.id.text_pingcangxian);
        pingCangXian.setText(MoneyUtils.toWanStringFromYuan(PeiziConfig.getPingCangLine(peiziState.getPeiziJieKuan())));
    }

    private boolean checkMonthLiLv() {
        String s = edMonthLilv.getText().toString().trim();

        double minLilv = PeiziConfig.getMinMonthLilv();
        double maxLilv = PeiziConfig.getMaxMonthLilv();

        double lilv;

        if (s.isEmpty()) {
            showToast("请输入借款月利率");

            return false;
        }

        // More than two digits after the point is rejected: in 1.234 the point is at index 1,
        // leaving 5 - 1 - 1 = 3 digits, while 1.23 leaves 2 and goes on to parsing.
        int dotPlace = s.indexOf('.');
        if (dotPlace >= 0 && s.length() - dotPlace - 1 > 2) {
            showToast("月利率必须在" + minLilv + "%~" + maxLilv + "%之间，保留两位小数");

            return false;
        }

        try {
            lilv = Double.parseDouble(s);
        } catch (Exception e) {
            showToast("月利率必须在" + minLilv + "%~" + maxLilv + "%之间，保留两位小数");

            return false;
        }

        // The range check is inclusive, so a value equal to either bound is accepted.
        if (lilv < minLilv || lilv > maxLilv) {
            showToast("月利率必须在" + minLilv + "%~" + maxLilv + "%之间，保留两位小数");

            return false;
        }

        return true;
    }

    private boolean checkDays() {
        String s = edDayNum.getText().toString().trim();

        int minDays = PeiziConfig.getMinDays();
        int maxDays = PeiziConfig.getMaxDays();

        int num;
        if (s.isEmpty()) {
            showToast("请输入借款期限");

            return false;
        }

        int dotPlace = s.indexOf('.');
        // Any decimal point is refused before parsing, so 3.0 gets the whole-number message rather
        // than the range message.
        if (dotPlace >= 0) {
            showToast("借款期限必须为整数");

            return false;
        }

        try {
            num = Integer.parseInt(s);
        } catch (Exception e) {
            showToast("借款期限必须在" + minDays + "~" + maxDays + "日之间");

            return false;
        }

        // Inclusive bounds; parse failures such as non-digit text get the same range message as
        // out-of-range numbers.
        if (num < minDays || num > maxDays) {
            showToast("借款期限必须在" + minDays + "~" + maxDays + "日之间");

            return false;
        }

        return true;
    }

    private boolean checkAgreement() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox_agreement);

        if (!checkBox.isChecked()) {
            showToast("请先阅读并同意签署《借款协议》");
            return false;
        }

        return true;
    }

    private boolean checkPeizi() {
        PeiziState peiziState = ((QuApplication)getApplication()).getPeiziState();

        // Only the field for the active type is validated and the hidden one is ignored; the
        // agreement box is checked last, so its message appears only after the field passes.
        if (peiziState.getType() == 2) {
            if (!checkMonthLiLv()) {
                return false;
            }
        } else {
            if (!checkDays()) {
                return false;
            }
        }

        if (!checkAgreement()) {
            return false;
        }

        return true;
    }

    private void savePeizi() {
        PeiziState peiziState = ((QuApplication)getApplication()).getPeiziState();
        UserState userState = ((QuApplication)getApplication()).getUserState();

        // Only the value for the active type is written to PeiziState; create is then given the
        // whole state and requestListener.
        if (peiziState.getType() == 2) {
            String s = edMonthLilv.getText().toString().trim();
            double lilv = 1.0;

            try {
                lilv = Double.parseDouble(s);
            } catch (Exception e) {
                lilv = 1.0;
            }

            peiziState.setLilv(lilv);
        } else {
            String s = edDayNum.getText().toString().trim();
            int num = 2;

            try {
                num = Integer.parseInt(s);
            } catch (Exception e) {
                num = 2;
            }

            peiziState.setDays(num);
        }

        peiziState.create(mContext, userState, requestListener);
    }
}
