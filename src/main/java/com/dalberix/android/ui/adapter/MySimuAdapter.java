/*
 * Binds one MySimuTouziInfo record to a row of the adapter_my_simu_item layout. The title, status
 * text, amounts and rates are always written. Status 0 shows a funding progress bar with the pay
 * time, and any other status shows the actual profit with the end time. The transfer and lock
 * buttons depend on is_debt and status, and they get the record as tag and the
 * SimuTouziMenuListener only when one has been set.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.project.MySimuTouziInfo;
import com.dalberix.android.listener.SimuTouziMenuListener;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

public class MySimuAdapter extends QuBaseAdapter<MySimuTouziInfo> {

    /**
     * Null until setMenuListener is called. While it is null, no tag or listener is assigned
     * during binding.
     */
    private SimuTouziMenuListener menuListener;

    public MySimuAdapter(Context context, List<MySimuTouziInfo> modelList) {
        super(context, modelList);
    }

    @Override
    public int setViewResource() {
        return R.layout.adapter_my_simu_item;
    }

    @Override
    public View bindConvertView(int position, View convertView, final MySimuTouziInfo item) {
        final TextView txTitle = ViewHolder.get(convertView, R.id.text_title);
        final TextView txStatus = ViewHolder.get(convertView, R.id.text_status);
        final TextView txTouziJin = ViewHolder.get(convertView, R.id.text_touzi_zijin);
        final TextView txTouziRemain = ViewHolder.get(convertView, R.id.text_touzi_remain);
        final TextView txTimeUnit = ViewHolder.get(convertView, R.id.text_time_unit);
        final TextView txExpectProfit = ViewHolder.get(convertView, R.id.text_expect_profit);
        final TextView txActualProfit = ViewHolder.get(convertView, R.id.text_actual_profit);
        final ProgressBar pb = ViewHolder.get(convertView, R.id.pb_progress);
        final TextView txPercent = ViewHolder.get(convertView, R.id.text_percent);
        final TextView txCaopang = ViewHolder.get(convertView, R.id.text_caopangjin);
        final TextView txBili = ViewHolder.get(convertView, R.id.text_bili);
        final TextView txTimeTitle = ViewHolder.get(convertView, R.id.text_time_title);
        final TextView txTimeValue = ViewHolder.get(convertView, R.id.text_time_value);
        final TextView txTransfer = ViewHolder.get(convertView, R.id.text_transfer);
        final TextView txLock = (TextView) convertView.findViewById(R.id.text_lock);
        final View borderLine = ViewHolder.get(convertView, R.id.view_border_line);

        final LinearLayout llProgress = ViewHolder.get(convertView, R.id.ll_progress);
        final LinearLayout llActualProfit = ViewHolder.get(convertView, R.id.ll_actual_profit);

        txTitle.setText(item.title);
        // The status text comes from MySimuTouziInfo.getSimuTouziStatusDisplay, not from the
        // status checks below.
        txStatus.setText(MySimuTouziInfo.getSimuTouziStatusDisplay(item));
        txTouziJin.setText(MoneyUtils.toWanStringFromFen(item.touzi_zijin) + "元");
        txTouziRemain.setText(MoneyUtils.toWanStringFromFen(item.touzi_remain) + "元");
        txTimeUnit.setText(item.time_unit + "个月");
        // The expected profit rate is in hundredths of a percent and is drawn in red through an
        // HTML font tag, followed by the expected income in brackets. For example, 1200 renders as
        // 12.00%.
        txExpectProfit.setText(Html.fromHtml("<font color=\"#ff524f\">" + NumberUtils.formatNumber(item.touzi_expect_profit*1.0/100.0, 2) + "%</font>(" + MoneyUtils.toWanStringFromFen(item.expect_income) + ")元"));
        txCaopang.setText(MoneyUtils.toWanStringFromFen(item.caopan_zijin) + "元");
        // The share ratio uses the same scaling, so 3000 becomes 30.00%.
        txBili.setText(NumberUtils.formatNumber(item.fenhong_bili*1.0 / 100, 2) + "%");

        if (item.status == 0) {
            llProgress.setVisibility(View.VISIBLE);
            // The raised share is (caopan_zijin - ketou_zijin) * 100 / caopan_zijin. With
            // 1,000,000 total and 250,000 remaining, that gives 75.0, so the bar is set to 75 and
            // the label reads 75.00%. The bar takes the rounded value while the label keeps two
            // decimals.
            double percent = (item.caopan_zijin-item.ketou_zijin) * 100.0/ item.caopan_zijin;
            pb.setProgress((int) Math.round(percent));
            Drawable dFinish = context.getResources().getDrawable(R.drawable.progress_horizontal_finish);
            Drawable dFunding = context.getResources().getDrawable(R.drawable.progress_horizontal);

            // The finished drawable is used only when the raw percent is exactly 100.0, which
            // means ketou_zijin is 0. A value of 99.996 rounds to a full bar but keeps the funding
            // drawable.
            if (percent == 100.0) {
                pb.setProgressDrawable(dFinish);
            } else {
                pb.setProgressDrawable(dFunding);
            }
            txPercent.setText(NumberUtils.formatNumber(percent, 2)+"%");
            llActualProfit.setVisibility(View.GONE);

            txTimeTitle.setText("参与时间");
            txTimeValue.setText(TimeUtils.formatTime(item.pay_time, "yyyy年MM月dd日"));
        } else {
            llProgress.setVisibility(View.GONE);
            llActualProfit.setVisibility(View.VISIBLE);
            txActualProfit.setText(MoneyUtils.toWanStringFromFen(item.actual_profit) + "元");
            txTimeTitle.setText("到期时间");
            txTimeValue.setText(TimeUtils.formatTime(item.end_time, "yyyy年MM月dd日"));
        }

        // When is_debt is 1, the transfer button and its border line show and lock is hidden,
        // whatever the status. Otherwise lock shows only for status 1.
        if (item.is_debt == 1) {
            txTransfer.setVisibility(View.VISIBLE);
            borderLine.setVisibility(View.VISIBLE);
            txLock.setVisibility(View.GONE);

            if (menuListener != null) {
                txTransfer.setTag(item);
                txTransfer.setOnClickListener(menuListener);
            }
        } else {
            txTransfer.setVisibility(View.GONE);
            borderLine.setVisibility(View.GONE);

            if (item.status == 1) {
                txLock.setVisibility(View.VISIBLE);

                if (menuListener != null) {
                    txLock.setTag(item);
                    txLock.setOnClickListener(menuListener);
                }
            } else {
                txLock.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Must be called before rows are bound for their buttons to receive tags and the listener.
     */
    public void setMenuListener(SimuTouziMenuListener listener) {
        menuListener = listener;
    }
}
