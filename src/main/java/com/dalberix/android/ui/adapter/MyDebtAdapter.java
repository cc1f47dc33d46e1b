/*
 * Binds the user's DebtInfo transfer listings into recycled rows with the title, status, rate,
 * remaining days, shares, value, price and a transfer progress bar. The action buttons carry their
 * DebtInfo in the view tag and share one DebtMenuListener, which reads the tag to know which item
 * was tapped. setMenuListener must be called before rows are bound, because binding attaches the
 * listener only when it is non-null.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.debt.DebtInfo;
import com.dalberix.android.listener.DebtMenuListener;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;

import java.util.List;

/**
 * Description: 转让列表
 */
public class MyDebtAdapter extends QuBaseAdapter<DebtInfo> {

    private DebtMenuListener menuListener;

    public MyDebtAdapter(Context context, List<DebtInfo> modelList) {
        super(context, modelList);
    }

    public void setMenuListener(DebtMenuListener listener) {
        this.menuListener = listener;
    }


    @Override
    public int setViewResource() {
        return R.layout.adapter_my_debt_item;
    }

    @Override
    public View bindConvertView(int position, View convertView, DebtInfo item) {

        ImageView view = ViewHolder.get(convertView, R.id.image_debt);
        TextView txTitle = ViewHolder.get(convertView, R.id.text_title);
        TextView txStatus = ViewHolder.get(convertView, R.id.text_status);

        TextView txLilv = ViewHolder.get(convertView, R.id.text_lilv);
        TextView txDays = ViewHolder.get(convertView, R.id.text_days);
        TextView txShares = ViewHolder.get(convertView, R.id.text_shares);
        TextView txCurrentValue = ViewHolder.get(convertView, R.id.text_current_value);
        TextView txPrice = ViewHolder.get(convertView, R.id.text_price);
        TextView txView = ViewHolder.get(convertView, R.id.text_view);
        TextView txCancel = ViewHolder.get(convertView, R.id.text_cancel);

        ProgressBar pb = ViewHolder.get(convertView, R.id.pb_progress);
        TextView txPercent = ViewHolder.get(convertView, R.id.text_percent);

        View vSeparator = ViewHolder.get(convertView, R.id.view_separator);

        txTitle.setText(item.title);
        // Status 1 is the only state with a cancel action. Other statuses hide the cancel button
        // and its separator, which a recycled row may still be showing.
        if (item.status == 1) {
            txStatus.setText("转让中");
            vSeparator.setVisibility(View.VISIBLE);
            txCancel.setVisibility(View.VISIBLE);
            txCancel.setTag(item);
            if (menuListener != null) {
                txCancel.setOnClickListener(menuListener);
            }
        } else {
            txStatus.setText("已转让");
            vSeparator.setVisibility(View.GONE);
            txCancel.setVisibility(View.GONE);
        }
        // The view button is tagged and wired for every status.
        txView.setTag(item);
        if (menuListener != null) {
            txView.setOnClickListener(menuListener);
        }
        // lilv is divided by 100 before it is formatted with two decimals and a percent sign.
        txLilv.setText(NumberUtils.formatNumber(item.lilv / 100, 2) + "%");
        txDays.setText(item.remain_days + "天");
        // Shares, current value and price all go through MoneyUtils.formatMoneyFromFen; only the
        // value and price get the yuan suffix.
        txShares.setText(MoneyUtils.formatMoneyFromFen(item.debt_shares));
        txCurrentValue.setText(MoneyUtils.formatMoneyFromFen(item.debt_zichan) + "元");
        txPrice.setText(MoneyUtils.formatMoneyFromFen(item.price) + "元");

        // 按已转让份额计算进度
        int percent = (int) ((item.debt_shares - item.ketou_shares) / (item.debt_shares / 100L));
        // Any partly transferred debt shows at least 1, because rounding down would otherwise show
        // 0.
        if (percent == 0 && item.ketou_shares < item.debt_shares){
            percent = 1;
        }
        txPercent.setText(percent + "%");
        pb.setProgress(percent);
        Drawable dFinish = context.getResources().getDrawable(R.drawable.progress_horizontal_finish);
        Drawable dFunding = context.getResources().getDrawable(R.drawable.progress_horizontal);
        // Only a complete transfer switches the bar to the finished drawable.
        if (percent == 100) {
            pb.setProgressDrawable(dFinish);
        } else {
            pb.setProgressDrawable(dFunding);
        }

        return convertView;
    }
}
