/*
 * Collects a borrowing request made of a principal, a leverage multiple, and either a monthly
 * interest rate or a number of trading days, then validates it and moves on to the next step.
 * buildContentView wires every control, starts the form in month mode and calls initTimesLayout.
 * That method fills the leverage choices either as fixed 1x to 5x slots or from a configured scale
 * array. Tapping submit runs checkBenJin, checkAgreement, and then checkMonthLiLv or checkDays
 * depending on bPeiziMonth. Each check shows a toast and stops at its first failure, and passing
 * checks write their values into the application's shared PeiziState before PeiziStep3Activity
 * opens.
 */
package com.dalberix.android.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.state.PeiziConfig;
import com.dalberix.android.state.PeiziState;
import com.dalberix.android.ui.activity.peizi.BorrowAgreementActivity;
import com.dalberix.android.ui.activity.peizi.PeiziGuideActivity;
import com.dalberix.android.ui.activity.peizi.PeiziStep3Activity;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.PatternUtils;
import com.dalberix.library.utils.device.Amount2Chinese;

public class HomeBorrowMoneyFragment extends BaseQuFragment {

    private LinearLayout llLilv;
    private LinearLayout llDays;
    private RelativeLayout layoutMonth;
    private RelativeLayout layoutDay;
    private ImageView ivMonth;
    private ImageView ivDay;
    private EditText edLilv;
    private EditText edDays;
    private EditText edBenJin;
    private TextView txBenjinHint;
    private TextView txMonthGuide;
    private TextView txDayGuide;
    private CheckBox cbAgreement;

    /**
     * True while the monthly-rate form is shown and false for the trading-days form. Submit and
     * the agreement link both branch on it, and it starts true to match the initial month
     * selection.
     */
    private boolean bPeiziMonth = true;

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_home_borrow_money;
    }

    @Override
    protected void initViewData() {

    }

    @Override
    protected void buildContentView(View contentView, Bundle savedInstanceState) {
        llLilv = (LinearLayout) contentView.findViewById(R.id.ll_lilv);
        llDays = (LinearLayout) contentView.findViewById(R.id.ll_days);

        edLilv = (EditText) contentView.findViewById(R.id.edit_month_lilv);
        edLilv.setHint("借款月利率(" + PeiziConfig.getMinMonthLilv() + "%~" + PeiziConfig.getMaxMonthLilv() + "%)");

        edDays = (EditText) contentView.findViewById(R.id.edit_day_num);
        edBenJin = (EditText) contentView.findViewById(R.id.edit_benjin);
        edBenJin.setHint("请输入投资本金，最少1000，最多" + MoneyUtils.toWanStringFromYuan(PeiziConfig.getMaxJieKuan()));
        txBenjinHint = (TextView) contentView.findViewById(R.id.text_benjin_hint);
        txMonthGuide = (TextView) contentView.findViewById(R.id.text_month_operate_guide);
        txDayGuide = (TextView) contentView.findViewById(R.id.text_day_operate_guide);
        cbAgreement = (CheckBox) contentView.findViewById(R.id.checkbox_agreement);

        txMonthGuide.setText(Html.fromHtml(getString(R.string.peizi_month_guide)));
        txDayGuide.setText(Html.fromHtml(getString(R.string.peizi_day_guide)));
        View.OnClickListener toGuide = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activitySwitch(PeiziGuideActivity.class);
            }
        };
        txMonthGuide.setOnClickListener(toGuide);
        txDayGuide.setOnClickListener(toGuide);

        TextView tx = (TextView) contentView.findViewById(R.id.text_days_desc);
        tx.setText(" 日(" + PeiziConfig.getMinDays() + "~" + PeiziConfig.getMaxDays() + "交易日)");

        edBenJin.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Live helper under the principal field. More than nine characters clears it, as
                // does text that is not a non-zero whole multiple of 1000; otherwise the amount
                // goes to Amount2Chinese. For example, "25000" is shown converted, while "2500"
                // leaves 500 over and clears the hint.
                String str = s.toString();
                if (str.length() > 9) {
                    txBenjinHint.setText("");
                } else {
                    long value = 0;
                    // Parse failures such as "" or "12a" leave value at 0, which falls into the
                    // clearing branch below.
                    try {
                        value = Long.parseLong(str);
                    } catch (Exception e) {
                    }
                    if (value == 0) {
                        txBenjinHint.setText("");
                    } else if (value % 1000 > 0) {
                        txBenjinHint.setText("");
                    } else {
                        String rmb = "";
                        // A conversion error and a null result both end as an empty hint, so no
                        // stale text from an earlier amount remains.
                        try {
                            rmb = Amount2Chinese.convert(str);
                        } catch (Exception e) {
                        }
                        if (rmb == null) {
                            rmb = "";
                        }
                        txBenjinHint.setText(rmb);
                    }

                }
            }
        });
        layoutMonth = (RelativeLayout) contentView.findViewById(R.id.peizi_type_month);
        layoutDay = (RelativeLayout) contentView.findViewById(R.id.peizi_type_day);

        ivMonth = (ImageView) contentView.findViewById(R.id.peizi_type_month_img);
        ivDay = (ImageView) contentView.findViewById(R.id.peizi_type_day_img);
        View.OnClickListener ocl = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The month and day buttons share this handler. It records the chosen type in
                // PeiziState (2 for month, 1 for day) and swaps the rate and days inputs and
                // guides. It then restyles both buttons from the stored type, so the highlight
                // follows PeiziState.
                PeiziState peiziState = ((QuApplication) getActivity().getApplication()).getPeiziState();
                if (v.getId() == R.id.peizi_type_month) {
                    bPeiziMonth = true;
                    peiziState.setType(2);
                    llLilv.setVisibility(View.VISIBLE);
                    llDays.setVisibility(View.GONE);
                    txMonthGuide.setVisibility(View.VISIBLE);
                    txDayGuide.setVisibility(View.GONE);
                } else {
                    bPeiziMonth = false;
                    peiziState.setType(1);
                    llLilv.setVisibility(View.GONE);
                    llDays.setVisibility(View.VISIBLE);
                    txMonthGuide.setVisibility(View.GONE);
                    txDayGuide.setVisibility(View.VISIBLE);
                }
                int peiziType = peiziState.getType();
                switch (peiziType) {
                    case 1:
                        layoutDay.setBackgroundResource(R.drawable.peizi_type_button_checked);
                        ivDay.setBackgroundResource(R.drawable.pezi_type_mark);
                        layoutMonth.setBackgroundResource(R.drawable.peizi_type_button_normal);
                        ivMonth.setBackgroundColor(mContext.getResources().getColor(R.color.pure_transparent));
                        break;
                    case 2:
                        layoutMonth.setBackgroundResource(R.drawable.peizi_type_button_checked);
                        ivMonth.setBackgroundResource(R.drawable.pezi_type_mark);
                        layoutDay.setBackgroundResource(R.drawable.peizi_type_button_normal);
                        ivDay.setBackgroundColor(mContext.getResources().getColor(R.color.pure_transparent));
                        break;
                }
            }
        };
        layoutMonth.setOnClickListener(ocl);
        layoutDay.setOnClickListener(ocl);
        // The form starts on the month choice (bPeiziMonth), so the shared PeiziState must too.
        ocl.onClick(layoutMonth);
        initTimesLayout(contentView);

        ImageView iv = (ImageView) contentView.findViewById(R.id.iv_day_minus);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText edit = (EditText) contentView.findViewById(R.id.edit_day_num);

                // Empty or non-numeric text counts as minDays, and out-of-range text is clamped
                // before decrementing. With days 2~20, "25" becomes 19, while "" or "2" is left
                // unchanged.
                String s = edit.getText().toString().trim();
                int minDays = PeiziConfig.getMinDays();
                int maxDays = PeiziConfig.getMaxDays();
                int num = minDays;
                try {
                    num = Integer.parseInt(s);
                } catch (Exception e) {
                    num = minDays;
                }

                if (num > maxDays) {
                    num = maxDays;
                }
                if (num < minDays) {
                    num = minDays;
                }

                if (num > minDays) {
                    edit.setText(("" + (--num)));
                }
            }
        });

        ImageView iv1 = (ImageView) contentView.findViewById(R.id.iv_day_plus);
        iv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText edit = (EditText) contentView.findViewById(R.id.edit_day_num);

                // Mirrors the minus button with maxDays as the fallback. With days 2~20, "1" is
                // clamped to 2 and becomes 3, while "" or "20" is left unchanged.
                String s = edit.getText().toString().trim();
                int minDays = PeiziConfig.getMinDays();
                int maxDays = PeiziConfig.getMaxDays();
                int num = maxDays;
                try {
                    num = Integer.parseInt(s);
                } catch (Exception e) {
                    num = maxDays;
                }

                if (num > maxDays) {
                    num = maxDays;
                }
                if (num < minDays) {
                    num = minDays;
                }

                if (num < maxDays) {
                    edit.setText(("" + (++num)));
                }
            }
        });

        Button btn = (Button) contentView.findViewById(R.id.btn_submit);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The principal is checked first, and it also requires a chosen leverage. It
                // stores benjin and times in PeiziState as soon as it passes, so those values are
                // written even if the agreement or the rate/days check then fails.
                if (!checkBenJin()) {
                    return;
                }

                if (!checkAgreement()) {
                    return;
                }

                // Only the input of the visible mode is validated and stored; the other mode's
                // field is ignored.
                boolean b = true;
                if (bPeiziMonth) {
                    b = checkMonthLiLv();
                } else {
                    b = checkDays();
                }

                if (!b) {
                    return;
                }

                activitySwitch(PeiziStep3Activity.class);
            }
        });

        TextView tx1 = (TextView) contentView.findViewById(R.id.text_contract);
        tx1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();

                // These codes match the PeiziState types set by the mode buttons: "2" for month,
                // "1" for day.
                String peizi_type = "2";
                if (!bPeiziMonth) {
                    peizi_type = "1";
                }
                params.putCharSequence("peizi_type", peizi_type);
                activitySwitchWithBundle(BorrowAgreementActivity.class, params);
            }
        });
    }

    /**
     * Index of the highlighted leverage slot. It starts at 0, so the first tap restyles slot 0 as
     * unselected whichever slot is tapped.
     */
    private int selectedIndex = 0;
    /**
     * Five fixed leverage slots and their spacers; timesClicked treats slot index i as multiple
     * i+1.
     */
    private int[] times_ids = {R.id.text_times_1, R.id.text_times_2, R.id.text_times_3, R.id.text_times_4, R.id.text_times_5};
    private int[] space_ids = {R.id.text_space_1, R.id.text_space_2, R.id.text_space_3, R.id.text_space_4, R.id.text_space_5};

    // 动态配资倍数
    private int[] times_ids_dymanic = {R.id.text_times_1_dymanic, R.id.text_times_2_dymanic,
            R.id.text_times_3_dymanic, R.id.text_times_4_dymanic,
            R.id.text_times_5_dymanic};
    /**
     * Spacers paired with the dynamic slots, hidden by initTimesLayout together with unused slots.
     */
    private int[] space_ids_dymanic = {R.id.text_space_1_dymanic, R.id.text_space_2_dymanic,
            R.id.text_space_3_dymanic, R.id.text_space_4_dymanic,
            R.id.text_space_5_dymanic};
    /**
     * The dynamic row is used only when the GlobalConfig flag is set and PeiziConfig returns a
     * non-empty scale array; otherwise the fixed row is shown. In both rows each slot is tagged
     * with its index for timesClicked. timesClicked re-tests this same condition, so the two
     * methods must stay in step.
     */
    private void initTimesLayout(View contentView) {
        // 初始化动态配资倍数
        boolean showDynamicTimes =  GlobalConfig.show_peizi_scale_according_array;
        int[] peiziScales = PeiziConfig.getPeiziScales();
        if (!showDynamicTimes || null == peiziScales || peiziScales.length <= 0) {
            contentView.findViewById(R.id.borrow_money_time_default_layout).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.borrow_money_time_dymanic_layout).setVisibility(View.GONE);
            for (int pos = 0 ; pos < times_ids.length ; pos ++) {
                final TextView timeTv = (TextView) contentView.findViewById(times_ids[pos]);
                timeTv.setOnClickListener(timesClicked);
                timeTv.setTag(pos);
            }

            // Slots are hidden from index getMaxPeiziScale() up, but spacers only from index
            // max+2. With max 3, slots 4 and 5 are hidden and every spacer stays. With max 2,
            // slots 3 to 5 and only the fifth spacer are hidden.
            for (int i = PeiziConfig.getMaxPeiziScale() ; i < times_ids.length; i ++) {
                contentView.findViewById(times_ids[i]).setVisibility(View.GONE);
                if (i > PeiziConfig.getMaxPeiziScale() + 1) {
                    contentView.findViewById(space_ids[i]).setVisibility(View.GONE);
                }
            }
        } else {
            contentView.findViewById(R.id.borrow_money_time_default_layout).setVisibility(View.GONE);
            contentView.findViewById(R.id.borrow_money_time_dymanic_layout).setVisibility(View.VISIBLE);

            // The dynamic row has five slots, so the scale array must hold at most five entries.
            // Each slot is labelled with its scale value and the 倍 suffix.
            for (int pos = 0 ; pos < peiziScales.length ; pos ++) {
                final TextView timeTv = (TextView) contentView.findViewById(times_ids_dymanic[pos]);
                timeTv.setText(peiziScales[pos] + "倍");
                timeTv.setTag(pos);
                timeTv.setOnClickListener(timesClicked);
            }

            // Unused dynamic slots are hidden from the array length on, and their spacers from one
            // past it. For example, three scales hide slots 4 and 5 and only the fifth spacer.
            for (int j = peiziScales.length ; j < 5; j ++) {
                contentView.findViewById(times_ids_dymanic[j]).setVisibility(View.GONE);
                if (j >= peiziScales.length + 1) {
                    contentView.findViewById(space_ids_dymanic[j]).setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Shared by every leverage slot; the tag gives the slot index. times becomes the configured
     * scale at that index, or index+1 in the fixed row (tag 2 means 3). The previous slot is
     * restyled as normal before the new one is highlighted.
     */
    View.OnClickListener timesClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tempIndex = (int)v.getTag();
            TextView lastSelectedTv = null;
            TextView currentSelectedTv = null;

            boolean showDynamicTimes =  GlobalConfig.show_peizi_scale_according_array;
            int[] peiziScales = PeiziConfig.getPeiziScales();
            if (showDynamicTimes && null != peiziScales && peiziScales.length > 0) {
                lastSelectedTv = (TextView) mContentView.findViewById(times_ids_dymanic[selectedIndex]);
                currentSelectedTv = (TextView) mContentView.findViewById(times_ids_dymanic[tempIndex]);
                times = peiziScales[tempIndex];
            } else {
                lastSelectedTv = (TextView) mContentView.findViewById(times_ids[selectedIndex]);
                currentSelectedTv = (TextView) mContentView.findViewById(times_ids[tempIndex]);
                times = tempIndex + 1;
            }

            lastSelectedTv.setBackgroundResource(R.drawable.peizi_times_bg_normal);
            lastSelectedTv.setTextColor(getResources().getColor(R.color.qcg_dark_text_color));
            currentSelectedTv.setBackgroundResource(R.drawable.peizi_times_bg_selected);
            currentSelectedTv.setTextColor(getResources().getColor(R.color.pure_white));
            selectedIndex = tempIndex;
        }
    };

    /**
     * Chosen leverage multiple. 0 means no slot has been tapped yet, and checkBenJin rejects that.
     */
    private int times = 0;

    /**
     * Rejects, in order: more than eight digits, non-digits, a zero or unparsable value, more than
     * 10,000,000, a non-multiple of 1000, no leverage chosen, and finally a borrowed amount
     * outside the configured range. Only after all of these pass are benjin and times written to
     * PeiziState.
     */
    private boolean checkBenJin() {
        PeiziState peiziState = ((QuApplication) getActivity().getApplication()).getPeiziState();
        String s = edBenJin.getText().toString().trim();
        int benjin = 0;
        if (s.length() > 8 && NumberUtils.checkAllDigits(s)) {
            showToast("配资本金金额过大");
            return false;
        }

        if (!NumberUtils.checkAllDigits(s)) {
            showToast("配资本金必须为1000的整数倍");
            return false;
        }

        try {
            benjin = Integer.parseInt(s);
        } catch (Exception e) {
        }
        if (benjin == 0) {
            showToast("配资本金必须为1000的整数倍");
            return false;
        }

        if (benjin > 10000000) {
            showToast("配资本金金额过大");
            return false;
        }

        // Dividing by 1000.0 keeps the fraction. 2500 gives 2.5, which differs from its floor 2.0
        // and is rejected, while 3000 gives exactly 3.0.
        double tmp = benjin / 1000.0;
        if (tmp != Math.floor(tmp)) {
            showToast("配资本金必须是1000的整数倍");
            return false;
        }

        if (times == 0) {
            showToast("请选择配资杠杆");
            return false;
        }

        // The borrowed amount is principal times leverage, so 5000 at 3x gives 15000; both
        // configured bounds are inclusive.
        int jieKuan = benjin * times;
        if (jieKuan < PeiziConfig.getMinJieKuan() || jieKuan > PeiziConfig.getMaxJieKuan()) {
            showToast("配资金额(借款)必须在" + MoneyUtils.toWanStringFromYuan(PeiziConfig.getMinJieKuan()) + "~" + MoneyUtils.toWanStringFromYuan(PeiziConfig.getMaxJieKuan()) + "之间");
            return false;
        }

        peiziState.setBenJin(benjin);
        peiziState.setTimes(times);
        return true;

    }

    /**
     * Requires non-empty text that PatternUtils accepts as a decimal with at most two places, then
     * a parsed rate inside the inclusive configured bounds. Only a passing rate is stored in
     * PeiziState.
     */
    private boolean checkMonthLiLv() {
        double minLilv = PeiziConfig.getMinMonthLilv();
        double maxLilv = PeiziConfig.getMaxMonthLilv();
        String s = edLilv.getText().toString().trim();
        if (s.isEmpty()) {
            showToast("请输入借款月利率");
            return false;
        }

        if (!PatternUtils.isDecimalWithMaxTwoPoints(s)) {
            showToast("月利率必须在" + minLilv + "%~" + maxLilv + "%之间，保留两位小数");
            return false;
        }

        double lilv = 0;
        try {
            lilv = Double.parseDouble(s);
        } catch (Exception e) {
            showToast("月利率必须在" + minLilv + "%~" + maxLilv + "%之间，保留两位小数");
            return false;
        }

        if (lilv < minLilv || lilv > maxLilv) {
            showToast("月利率必须在" + minLilv + "%~" + maxLilv + "%之间，保留两位小数");
            return false;
        }

        PeiziState peiziState = ((QuApplication) getActivity().getApplication()).getPeiziState();
        peiziState.setLilv(lilv);

        return true;
    }

    /**
     * Requires digits only, then an inclusive range check. Digit strings too long for an int fail
     * parsing and get the range message instead.
     */
    private boolean checkDays() {
        String s = edDays.getText().toString().trim();
        int minDays = PeiziConfig.getMinDays();
        int maxDays = PeiziConfig.getMaxDays();

        if (s.isEmpty()) {
            showToast("请输入借款期限");
            return false;
        }

        if (!NumberUtils.checkAllDigits(s)) {
            showToast("借款期限必须为整数");
            return false;
        }

        int num = 0;
        try {
            num = Integer.parseInt(s);
        } catch (Exception e) {
            showToast("借款期限必须在" + minDays + "~" + maxDays + "日之间");
            return false;
        }

        if (num < minDays || num > maxDays) {
            showToast("借款期限必须在" + minDays + "~" + maxDays + "日之间");
            return false;
        }

        PeiziState peiziState = ((QuApplication) getActivity().getApplication()).getPeiziState();
        peiziState.setDays(num);
        return true;
    }

    /**
     * Blocks submit until the agreement box is ticked. It runs after the principal check, so a
     * principal error is reported first.
     */
    private boolean checkAgreement() {
        if (!cbAgreement.isChecked()) {
            showToast("请先阅读并同意签署《借款协议》");
            return false;
        }
        return true;
    }
}
