/*
 * Binds WealthInfo products into a list card. The card shows the name with a type-specific icon, a
 * yearly rate, total and remaining amounts, a sold percentage with a progress bar, and sold-out or
 * booking markers. wealth_type 1, 2 and 3 choose the icon, the unit text and which rate field is
 * shown. One sold percentage, computed from the total and balance amounts, drives the percentage
 * text, the progress value and the progress drawable. Rows whose getIsFirstBefore() is 1 also show
 * a header section.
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

public class WealthListAdapter extends QuBaseAdapter<WealthInfo> {


    public WealthListAdapter(Context context, List<WealthInfo> modelList) {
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
        // 虚线在硬件加速下无法绘制，改用软件层
        dashView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        View gapView = ViewHolder.get(convertView, R.id.lv_wealth_gapline);


        LinearLayout headView = ViewHolder.get(convertView, R.id.list_wealth_before);
        // The gap line is hidden in both branches, and only the header's visibility depends on
        // getIsFirstBefore().
        if (item.getIsFirstBefore() == 1) {
            headView.setVisibility(View.VISIBLE);
            gapView.setVisibility(View.GONE);
        } else {
            headView.setVisibility(View.GONE);
            gapView.setVisibility(View.GONE);
        }
        nameView.setText(item.getName());
        totalView.setText(MoneyUtils.toWanStringFromFen(item.getTotal_amount()));
        remainView.setText(MoneyUtils.toWanStringFromFen(item.getBalance_amount()));
        // lilv is divided by 100 and shown with two decimals, so 650 shows as "6.50%". Type 3
        // overwrites this below with expect_lilv.
        lilvView.setText(NumberUtils.formatNumber(item.getLilv() / 100.00, 2) + "%");

        // Types outside 1 to 3 get no icon and no unit text from this chain.
        if (item.getWealth_type() == 1) {
            unitView.setText("份(" + item.getTime_unit() + "个月)");
            Drawable drawable = convertView.getResources().getDrawable(R.drawable.wuyou);
            // setCompoundDrawables draws nothing unless the drawable already has bounds, so the
            // bounds are set first from the minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nameView.setCompoundDrawables(drawable, null, null, null);
        } else if (item.getWealth_type() == 2) {
            unitView.setText("份");
            Drawable drawable = convertView.getResources().getDrawable(R.drawable.t0);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nameView.setCompoundDrawables(drawable, null, null, null);
        } else if (item.getWealth_type() == 3) {
            lilvView.setText(NumberUtils.formatNumber(item.getExpect_lilv() / 100.00, 2) + "%");
            unitView.setText("份");
            Drawable drawable = convertView.getResources().getDrawable(R.drawable.qfits);
            // The type 3 icon is drawn at three quarters of its minimum size, so a 40x40 icon
            // becomes 30x30.
            drawable.setBounds(0, 0, drawable.getMinimumWidth() * 3 / 4, drawable.getMinimumHeight() * 3 / 4);
            nameView.setCompoundDrawables(drawable, null, null, null);
        }

        if (item.getWealth_type() == 3) {
            lilvTxtView.setText("预期年化");
        } else {
            lilvTxtView.setText("年化利率");
        }
        // The booking label needs both conditions, so a booking product of type 1 or 2 keeps it
        // hidden.
        if (item.getStatus() == WealthInfo.STATUS_BOOKING && item.getWealth_type() == 3) {

            bookingView.setVisibility(View.VISIBLE);
        } else {
            bookingView.setVisibility(View.GONE);
        }
        // 已售出比例，已有售出但不足1%时按1%显示
        int percent = (int) ((item.getTotal_amount() - item.getBalance_amount()) / (item.getTotal_amount() / 100));
        // With total 10000 and balance 2500 the percent is 7500 / 100 = 75. With total 1,000,000
        // and balance 995,000 the sum 5000 / 10000 gives 0, and this check raises it to 1. A full
        // balance gives 0 and stays 0.
        if (percent == 0 && item.getBalance_amount() < item.getTotal_amount()) {
            percent = 1;
        }
        String str_percent = percent + "%";
        percentView.setText(str_percent);
        progressBar.setProgress(percent);

        // Both drawables are loaded on every bind from the context field. One of them always
        // replaces the bar's drawable, so a reused row does not keep the previous one.
        Drawable dFinish = context.getResources().getDrawable(R.drawable.progress_horizontal_finish);
        Drawable dFunding = context.getResources().getDrawable(R.drawable.progress_horizontal);

        // Only exactly 100 gets the finished drawable. The sold-out line below is chosen by a zero
        // balance instead.
        if (percent == 100) {
            progressBar.setProgressDrawable(dFinish);
        }else {
            progressBar.setProgressDrawable(dFunding);
        }

        // A zero balance shows the sold-out line and text and hides the remaining-amount line, and
        // any other balance reverses all three.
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
