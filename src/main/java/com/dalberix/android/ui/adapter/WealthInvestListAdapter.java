/*
 * Binds WealthInvestInfo entries into an investor row with avatar, display name, payment time,
 * invested amount and a projected return. The formula for the return depends on wealth_type.
 * Amounts go through MoneyUtils.toWanStringFromFen, so touzi_zijin and the computed returns are
 * treated as fen.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.WealthInvestInfo;
import com.dalberix.android.ui.widget.CircleImageView;
import com.dalberix.android.util.ImageLoaderUtil;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

public class WealthInvestListAdapter extends QuBaseAdapter<WealthInvestInfo>{


    public WealthInvestListAdapter(Context context, List<WealthInvestInfo> modelList) {
        super(context, modelList);
    }

    @Override
    public int setViewResource() {
        return R.layout.adapter_wealth_invest_item;
    }

    @Override
    public View bindConvertView(int position, View convertView, WealthInvestInfo item) {
        CircleImageView headImage = ViewHolder.get(convertView, R.id.lv_wealth_invest_head);
        TextView nameTv = ViewHolder.get(convertView, R.id.lv_wealth_invest_nickname);
        TextView timeTv = ViewHolder.get(convertView, R.id.lv_wealth_invest_time);
        TextView amountTv = ViewHolder.get(convertView, R.id.lv_wealth_invest_amount);
        TextView profitTv = ViewHolder.get(convertView, R.id.lv_wealth_invest_profit);
        TextView expectTv = ViewHolder.get(convertView, R.id.lv_wealth_invest_expect);

        // The image loader is called only when avatar is non-null, and otherwise the image view is
        // left as it is.
        if (item.avatar != null){
            ImageLoaderUtil.getImageLoader().displayImage(item.avatar, headImage);
        }
        // A null nickname falls back to the mobile field.
        if (item.nickname != null){
            nameTv.setText(item.nickname);
        }else{
            nameTv.setText(item.mobile);
        }
        String dFormat = "yyyy-MM-dd HH:mm";
        timeTv.setText(TimeUtils.formatTime(item.pay_time, dFormat));
        amountTv.setText(MoneyUtils.toWanStringFromFen(item.touzi_zijin) + "元");

        // Type 1 computes touzi_zijin * lilv / 12 / 10000 and truncates it to long, so 1,000,000
        // with lilv 600 gives 5,000.
        if (item.wealth_type == 1){
            profitTv.setText(MoneyUtils.toWanStringFromFen((long)(item.touzi_zijin * item.lilv / 12.0 / 10000.0)) + "元");
        }else if (item.wealth_type == 2){
            // Type 2 uses a fixed factor of 5 per 10000 and relabels the column, so 1,000,000
            // gives 500.
            expectTv.setText("每日收益");
            profitTv.setText(MoneyUtils.toWanStringFromFen((long)(item.touzi_zijin * 5.0 / 10000.0)) + "元");
        }else if (item.wealth_type == 3){
            // Type 3 also multiplies by time_unit, so 1,000,000 with expect_lilv 800 and time_unit
            // 6 gives 40,000. Other types leave profitTv as it is.
            profitTv.setText(MoneyUtils.toWanStringFromFen((long)(item.touzi_zijin * item.expect_lilv * item.time_unit / 12.0 / 10000.0)) + "元");
        }

        return convertView;
    }
}
