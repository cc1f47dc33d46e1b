/*
 * Binds one UCPeiziInfo record to a row of the adapter_my_peizi_list layout, choosing which detail
 * sections and which of four action menus to show from the record's status code (0 to 6) and its
 * type. The buttons in each menu get the record as their tag and share the single
 * PeiziMenuListener, so the listener can tell which row was tapped. The authInfo field only
 * affects status 1 rows, where it decides whether the auth prompt shows. Both setters are read
 * during binding, so they only affect rows bound after they are called. Visibility is set on both
 * sides of each condition, not only when showing, because a reused row may still hold another
 * record's layout.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.AuthInfo;
import com.dalberix.android.entity.UCPeiziInfo;
import com.dalberix.android.listener.PeiziMenuListener;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.library.utils.Common;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.Calendar;
import java.util.List;

public class MyPeiziListAdapter extends QuBaseAdapter<UCPeiziInfo> {

    /**
     * Shared click handler for every menu button and the auth prompt. While it is null, the
     * buttons are given a null listener, which clears their click handling.
     */
    private PeiziMenuListener menuListener;
    /**
     * Read only for status 1 rows. A null value is treated the same as ID auth not yet submitted,
     * so the prompt shows.
     */
    private AuthInfo authInfo = null;

    public MyPeiziListAdapter(Context context, List<UCPeiziInfo> modelList) {
        super(context, modelList);
    }

    public void setMenuListener(PeiziMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setAuthInfo(AuthInfo auth) {
        this.authInfo = auth;
    }

    @Override
    protected int setViewResource() {
        // Row layout id passed to QuBaseAdapter. Every id looked up in bindConvertView comes from
        // this layout.
        return R.layout.adapter_my_peizi_list;
    }

    /**
     * Fills one row in this order: looks up the views, toggles the detail sections by status and
     * type, writes the money and time fields, then shows one menu layout for the status and wires
     * its buttons.
     */
    @Override
    public View bindConvertView(int position, View convertView, UCPeiziInfo info) {
        TextView mOrderNumTv = ViewHolder.get(convertView, R.id.my_peizi_order_tv);
        TextView mStatusTv = ViewHolder.get(convertView, R.id.my_peizi_status_tv);
        TextView mCycleTv = ViewHolder.get(convertView, R.id.my_peizi_cycle_tv);
        TextView mEnsureFundTv = ViewHolder.get(convertView, R.id.my_peizi_ensure_fund_tv);
        TextView mFundTv = ViewHolder.get(convertView, R.id.my_peizi_fund_tv);
        TextView mWarnLineTv = ViewHolder.get(convertView, R.id.my_peizi_warn_line_tv);
        TextView mWindUpLineTv = ViewHolder.get(convertView, R.id.my_peizi_unwinding_line_tv);
        TextView mMarketValueTv = ViewHolder.get(convertView, R.id.my_peizi_market_value_tv);
        TextView mTimeTv = ViewHolder.get(convertView, R.id.my_peizi_time_tv);
        TextView mTradeAccountTv = ViewHolder.get(convertView, R.id.my_peizi_deal_account_tv);
        TextView mTradePwdTv = ViewHolder.get(convertView, R.id.my_peizi_deal_pwd_tv);
        TextView mTradeDay = ViewHolder.get(convertView, R.id.peizi_trading_time_tv);
        TextView txProgress = ViewHolder.get(convertView, R.id.my_peizhi_progress_tv);
        TextView txLilv = ViewHolder.get(convertView, R.id.my_peizi_lilv);
        ProgressBar progressBar = ViewHolder.get(convertView, R.id.my_peizi_progressbar);

        LinearLayout mTradeAccountLayout = ViewHolder.get(convertView, R.id.my_peizhi_deal_account_layout);
        LinearLayout mTradePwdLayout = ViewHolder.get(convertView, R.id.my_peizhi_deal_pwd_layout);
        LinearLayout llTradeTime = ViewHolder.get(convertView, R.id.ll_trading_time);
        LinearLayout llCurZichan = ViewHolder.get(convertView, R.id.ll_cur_zichan);
        LinearLayout llFundingProgress = ViewHolder.get(convertView, R.id.ll_funding_progress); // 资金募集进度
        LinearLayout llLilv = ViewHolder.get(convertView, R.id.ll_month_lilv);
        LinearLayout llApplyTime = ViewHolder.get(convertView, R.id.ll_apply_time);

        // Only status 4 shows the trade account, the password and the current assets. Every other
        // status hides them, which also resets a reused row.
        boolean isTrading = info.getStatus() == 4 ? true : false; //交易
        mTradeAccountLayout.setVisibility(isTrading ? View.VISIBLE : View.GONE);
        mTradePwdLayout.setVisibility(isTrading ? View.VISIBLE : View.GONE);
        llCurZichan.setVisibility(isTrading ? View.VISIBLE : View.GONE);

        boolean isFunding = info.getStatus() == 2 ? true : false; //筹码中
        llFundingProgress.setVisibility(isFunding ? View.VISIBLE : View.GONE);
        if (isFunding) {
            // Common.getFundingPercent works the percent out from the loan and investable amounts.
            // The same integer drives both the bar and the label, so 40 shows as 40%. This step is
            // skipped for other statuses because the section is hidden.
            int percent = Common.getFundingPercent(info.getJieKuan(), info.getKetouZijin());
            progressBar.setProgress(percent);
            txProgress.setText(percent + "%");
        }

        // Statuses 4, 5 and 6 show the trade date section instead of the apply time section. Any
        // other value, including unknown ones, takes the default branch.
        switch (info.getStatus()) {
            case 4:
            case 5:
            case 6:
                llTradeTime.setVisibility(View.VISIBLE);
                llApplyTime.setVisibility(View.GONE);
                break;
            default:
                llTradeTime.setVisibility(View.GONE);
                llApplyTime.setVisibility(View.VISIBLE);
                break;
        }

        // Only type 2 shows the rate. lilv is divided by 100 and shown with two decimals, so 150
        // becomes 1.50%.
        if (info.getType() == 2) {
            llLilv.setVisibility(View.VISIBLE);
            txLilv.setText(NumberUtils.formatNumber(info.getLilv() / 100.0, 2)+"%");
        } else {
            llLilv.setVisibility(View.GONE);
        }

        // These fields are written for every status, even when their section is hidden, so a
        // reused row never keeps another record's values.
        mOrderNumTv.setText(info.getPeiziID() + "");
        mCycleTv.setText(info.getTimeUnitDesc());
        // All five amounts are formatted by MoneyUtils.toWanStringFromFen, and no unit suffix is
        // added here.
        mEnsureFundTv.setText(MoneyUtils.toWanStringFromFen(info.getBenjin()));
        mFundTv.setText(MoneyUtils.toWanStringFromFen(info.getJieKuan()));
        mWarnLineTv.setText(MoneyUtils.toWanStringFromFen(info.getJinGaoXian()));
        mWindUpLineTv.setText(MoneyUtils.toWanStringFromFen(info.getPingCangXian()));
        mMarketValueTv.setText(MoneyUtils.toWanStringFromFen(info.getCurZiChan()));

        // The apply time uses a month-day pattern with clock time. The trade time uses a full
        // date.
        mTimeTv.setText(TimeUtils.formatTime(info.getApplyTime(), "MM-dd HH:mm"));
        mTradeAccountTv.setText(info.getTradeAccount());
        mTradePwdTv.setText(info.getTradePassword());
        mTradeDay.setText(TimeUtils.formatTime(info.getTradeTime(), "yyyy-MM-dd"));

        LinearLayout mMenuUnpayLayout = ViewHolder.get(convertView, R.id.my_peizi_menu_unpay);
        LinearLayout mMenuCheckingLayout = ViewHolder.get(convertView, R.id.my_peizi_menu_checking);
        LinearLayout mMenuFundingLayout = ViewHolder.get(convertView, R.id.my_peizi_menu_peiziing);
        LinearLayout mMenuTradingLayout = ViewHolder.get(convertView, R.id.my_peizi_menu_caopanging);

        // Each handled status makes exactly one of the four menu layouts visible. Statuses 2, 3, 5
        // and 6 all reuse the funding menu layout and differ only in their status text.
        switch (info.getStatus()) {
            case 0:
                mMenuUnpayLayout.setVisibility(View.VISIBLE);
                mMenuCheckingLayout.setVisibility(View.GONE);
                mMenuFundingLayout.setVisibility(View.GONE);
                mMenuTradingLayout.setVisibility(View.GONE);

                mStatusTv.setText(context.getString(R.string.my_peizi_status_unpay));
                TextView mCancleTv = ViewHolder.get(convertView, R.id.my_peizi_cancle_tv);
                TextView mPayTv = ViewHolder.get(convertView, R.id.my_peizi_pay_tv);

                // Tagging both buttons with the record lets the shared listener know which order a
                // cancel or pay tap belongs to.
                mCancleTv.setTag(info);
                mPayTv.setTag(info);

                mCancleTv.setOnClickListener(menuListener);
                mPayTv.setOnClickListener(menuListener);
                break;
            case 1:
                mMenuUnpayLayout.setVisibility(View.GONE);
                mMenuCheckingLayout.setVisibility(View.VISIBLE);
                mMenuFundingLayout.setVisibility(View.GONE);
                mMenuTradingLayout.setVisibility(View.GONE);

                mStatusTv.setText(context.getString(R.string.my_peizi_status_checking));

                TextView txAuth = ViewHolder.get(convertView, R.id.text_auth);
                // The prompt shows when no auth info has been set, or when ID auth has not been
                // submitted.
                if (authInfo == null || !authInfo.isIDAuthSubmited()) {
                    txAuth.setVisibility(View.VISIBLE);
                } else {
                    txAuth.setVisibility(View.GONE);
                }
                txAuth.setOnClickListener(menuListener);
                break;
            case 2:
                mMenuUnpayLayout.setVisibility(View.GONE);
                mMenuCheckingLayout.setVisibility(View.GONE);
                mMenuFundingLayout.setVisibility(View.VISIBLE);
                mMenuTradingLayout.setVisibility(View.GONE);

                mStatusTv.setText(context.getString(R.string.my_peizi_status_funding));
                break;
            case 3:
                mMenuUnpayLayout.setVisibility(View.GONE);
                mMenuCheckingLayout.setVisibility(View.GONE);
                mMenuFundingLayout.setVisibility(View.VISIBLE);
                mMenuTradingLayout.setVisibility(View.GONE);

                mStatusTv.setText(context.getString(R.string.my_peizi_status_prepare_account));
                break;

            case 4:
                mMenuUnpayLayout.setVisibility(View.GONE);
                mMenuCheckingLayout.setVisibility(View.GONE);
                mMenuFundingLayout.setVisibility(View.GONE);
                mMenuTradingLayout.setVisibility(View.VISIBLE);

                mStatusTv.setText(context.getString(R.string.my_peizi_status_trading));

                TextView mPutOffTv = ViewHolder.get(convertView, R.id.my_peizi_put_off_tv);
                TextView mAddEnsureFundTv = ViewHolder.get(convertView, R.id.my_peizi_add_ensure_fund_tv);
                TextView mWithDrawTv = ViewHolder.get(convertView, R.id.my_peizi_withdraw_tv);
                TextView mWindUpTv = ViewHolder.get(convertView, R.id.my_peizi_wind_up_tv);

                // All four trading buttons carry the record and the same listener, whether or not
                // they end up visible below.
                mPutOffTv.setTag(info);
                mAddEnsureFundTv.setTag(info);
                mWithDrawTv.setTag(info);
                mWindUpTv.setTag(info);

                mPutOffTv.setOnClickListener(menuListener);
                mAddEnsureFundTv.setOnClickListener(menuListener);
                mWithDrawTv.setOnClickListener(menuListener);
                mWindUpTv.setOnClickListener(menuListener);

                // Type 1 hides the withdraw button and its border, and every other type shows
                // them. Both are set every time because the row may be reused.
                if (info.getType() == 1) {
                    mWithDrawTv.setVisibility(View.GONE);
                    ViewHolder.get(convertView, R.id.view_draw_profit_border).setVisibility(View.GONE);
                } else {
                    mWithDrawTv.setVisibility(View.VISIBLE);
                    ViewHolder.get(convertView, R.id.view_draw_profit_border).setVisibility(View.VISIBLE);
                }

                // Deferral is offered only for type 2, and only near or past the end of the term.
                // The button and its border are toggled together below.
                boolean enableYanqi = false;
                if (info.getType() == 2) {

                    Calendar cal = Calendar.getInstance();
                    // Trade time is multiplied by 1000 as a long because it is in seconds. The
                    // term end is that moment plus getTimeUnit months on the device calendar. For
                    // example, with a time unit of 3 and a window of 5 days, the button appears
                    // from 5 days before the three-month end and stays visible after it.
                    cal.setTimeInMillis(info.getTradeTime() * 1000L);
                    cal.add(Calendar.MONTH, info.getTimeUnit());
                    long end = cal.getTimeInMillis();
                    // 距离到期不足指定天数时才能延期
                    if (System.currentTimeMillis() + GlobalConfig.remain_days_to_enable_yanqi * 24 * 3600 * 1000 > end) {
                        enableYanqi = true;
                    }
                }
                if (enableYanqi) {
                    mPutOffTv.setVisibility(View.VISIBLE);
                    ViewHolder.get(convertView, R.id.view_yanqi_border).setVisibility(View.VISIBLE);
                } else {
                    mPutOffTv.setVisibility(View.GONE);
                    ViewHolder.get(convertView, R.id.view_yanqi_border).setVisibility(View.GONE);
                }
                break;

            case 5:
                mMenuUnpayLayout.setVisibility(View.GONE);
                mMenuCheckingLayout.setVisibility(View.GONE);
                mMenuFundingLayout.setVisibility(View.VISIBLE);
                mMenuTradingLayout.setVisibility(View.GONE);

                mStatusTv.setText(context.getString(R.string.my_peizi_status_billing));
                break;
            case 6:
                mMenuUnpayLayout.setVisibility(View.GONE);
                mMenuCheckingLayout.setVisibility(View.GONE);
                mMenuFundingLayout.setVisibility(View.VISIBLE);
                mMenuTradingLayout.setVisibility(View.GONE);

                mStatusTv.setText(context.getString(R.string.my_peizi_status_finish));
                break;
        }

        // Returns the same view that was passed in, now filled. No new view is created here.
        return convertView;
    }
}
