/*
 * Binds each WealthInfo into a recycled list row showing the name, rate, total and remaining
 * amounts, a sold percentage with a progress bar, and a sold-out marker. Rows come back through
 * convertView, so every visibility that varies by item is set in both branches of its condition.
 * The wealth type picks the unit caption and the icon drawn left of the name. Type 3 also switches
 * the rate to the expected rate and can show a booking hint.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.WealthInfo;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;

import java.util.List;

/**
 * Description: 金选理财列表
 */
public class HomeWealthListAdapter extends QuBaseAdapter<WealthInfo>{
    public HomeWealthListAdapter(Context context, List<WealthInfo> modelList) {
        super(context, modelList);
    }

    @Override
    public int setViewResource() {
        return R.layout.adapter_list_wealth_item;
    }

    @Override
    public View bindConvertView(int position, View convertView, WealthInfo item) {
        TextView nameView = ViewHolder.get(convertView, R.id.lv_wealth_name);
        TextView lilvView = ViewHolder.get(convertView, R.id.lv_wealth_lilv);
        TextView totalView = ViewHolder.get(convertView, R.id.lv_wealth_totalamount);
        TextView remainView = ViewHolder.get(convertView, R.id.lv_wealth_remain);
        TextView percentView = ViewHolder.get(convertView, R.id.lv_wealth_progress);
        TextView ckwcView = ViewHolder.get(convertView, R.id.lv_wealth_ckwc);
        TextView unitView = ViewHolder.get(convertView, R.id.lv_wealth_timeunit);
        TextView lilvTxtView = ViewHolder.get(convertView, R.id.lv_wealth_lilvtxt);
        TextView bookingView = ViewHolder.get(convertView, R.id.lv_wealth_booking);
        LinearLayout finishLine = ViewHolder.get(convertView, R.id.lv_wealth_finishline);
        LinearLayout pzktline = ViewHolder.get(convertView, R.id.lv_wealth_remainline);
        ProgressBar progressBar = ViewHolder.get(convertView, R.id.lv_wealth_progressbar);
        View dashView = ViewHolder.get(convertView, R.id.lv_wealth_dashline);
        View gapLineView = ViewHolder.get(convertView, R.id.lv_wealth_gapline);
        // The gap line is hidden in every row bound by this adapter.
        gapLineView.setVisibility(View.GONE);

        // The dashed divider is drawn in a software layer rather than a hardware one.
        dashView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        nameView.setText(item.getName());
        totalView.setText(MoneyUtils.toWanStringFromFen(item.getTotal_amount()));
        remainView.setText(MoneyUtils.toWanStringFromFen(item.getBalance_amount()));
        // The rate is stored scaled by 100: lilv 850 becomes 8.5 before being formatted to two
        // decimals with a percent sign.
        lilvView.setText(NumberUtils.formatNumber(item.getLilv() / 100.0, 2) + "%");

        if (item.getWealth_type() == 1) {
            unitView.setText("份(" + item.getTime_unit() + "个月)");
            // 在左侧加入图标
            Drawable drawable = convertView.getResources().getDrawable(R.drawable.wuyou);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size before it is attached.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nameView.setCompoundDrawables(drawable, null, null, null);
        } else if (item.getWealth_type() == 2) {
            unitView.setText("份");
            Drawable drawable = convertView.getResources().getDrawable(R.drawable.t0);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nameView.setCompoundDrawables(drawable, null, null, null);
        } else if (item.getWealth_type() == 3) {
            // Type 3 replaces the rate written above with the expected rate, scaled the same way.
            lilvView.setText(NumberUtils.formatNumber(item.getExpect_lilv() / 100.0, 2) + "%");
            unitView.setText("份");
            Drawable drawable = convertView.getResources().getDrawable(R.drawable.qfits);
            // This icon is shrunk to three quarters of its minimum width and height.
            drawable.setBounds(0, 0,  drawable.getMinimumWidth() * 3 / 4,  drawable.getMinimumHeight() * 3 /4);
            nameView.setCompoundDrawables(drawable, null, null, null);
        }

        // 预约提示
        if (item.getStatus() == WealthInfo.STATUS_BOOKING && item.getWealth_type() == 3) {
            bookingView.setVisibility(View.VISIBLE);
        } else {
            bookingView.setVisibility(View.GONE);
        }

        if (item.getWealth_type() == 3) {
            lilvTxtView.setText("预期年化");
        } else {
            lilvTxtView.setText("年化利率");
        }

        // 按已售份额计算进度
        int percent = (int) ((item.getTotal_amount() - item.getBalance_amount()) / (item.getTotal_amount() / 100L));
        // Rounding down can show 0 for a sale that has barely started, so any sold amount is shown
        // as at least 1. For example, total 100000 and balance 99950 give 50 / 1000 = 0, which is
        // raised to 1.
        if (percent == 0 && item.getBalance_amount() < item.getTotal_amount()){
            percent = 1;
        }
        String str_percent = percent + "%";
        percentView.setText(str_percent);
        progressBar.setProgress(percent);
        Drawable dFinish = context.getResources().getDrawable(R.drawable.progress_horizontal_finish);
        Drawable dFunding = context.getResources().getDrawable(R.drawable.progress_horizontal);
        // Only a full bar uses the finished drawable; anything below 100 uses the normal one. Both
        // drawables are loaded on every bind.
        if (percent == 100) {
            progressBar.setProgressDrawable(dFinish);
        } else {
            progressBar.setProgressDrawable(dFunding);
        }

        // A zero balance marks the item sold out and replaces the remaining-amount row with the
        // finish row.
        if (item.getBalance_amount() == 0) {
            finishLine.setVisibility(View.VISIBLE);
            ckwcView.setVisibility(View.VISIBLE);
            ckwcView.setText("已经抢光");
            pzktline.setVisibility(View.GONE);
        } else {
            finishLine.setVisibility(View.GONE);
            ckwcView.setVisibility(View.GONE);
            pzktline.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
