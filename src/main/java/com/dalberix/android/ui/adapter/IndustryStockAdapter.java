/*
 * Binds StockDealInfo rows for a stock list, showing the name, code, last price and percent
 * change. Colours come from a fixed palette, chosen by whether the stock is suspended and by the
 * direction of the price change. An optional click listener, set from outside, is attached to the
 * change field of stocks that are trading.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.stock.StockDealInfo;
import com.dalberix.library.utils.NumberUtils;

import java.util.List;

public class IndustryStockAdapter extends QuBaseAdapter<StockDealInfo> {

    public IndustryStockAdapter(Context context, List<StockDealInfo> modelList) {
        super(context, modelList);
    }

    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The palette is used by role: index 0 for a rise, 1 for a fall or no change, 2 as the
     * background of a suspended stock and 3 as its text colour.
     */
    private int[] colors = {
            Color.parseColor("#e02d2d"),
            Color.parseColor("#289a11"),
            Color.parseColor("#f2eff0"),
            Color.parseColor("#666666")
    };

    @Override
    protected int setViewResource() {
        return R.layout.adapter_optional_stocks;
    }

    @Override
    public View bindConvertView(int position, View convertView, StockDealInfo stock) {

        TextView mNameTv = ViewHolder.get(convertView, R.id.tv_optional_share_name);
        TextView mNumberTv = ViewHolder.get(convertView, R.id.tv_optional_share_number);
        TextView mLastPriceTv = ViewHolder.get(convertView, R.id.tv_optional_share_price);
        TextView mRangePriceTv = ViewHolder.get(convertView, R.id.tv_optional_share_range);

        mNameTv.setText(stock.name);
        mNumberTv.setText(stock.code);
        mLastPriceTv.setText(NumberUtils.formatNumberWith2Digits(stock.price));

        // When is_tp equals 1, the suspended label replaces the change value; only the other case
        // gets the click listener.
        if (stock.is_tp == 1) {
            mRangePriceTv.setText("停牌");
        } else {
            mRangePriceTv.setText(NumberUtils.formatNumberWith2Digits(stock.p_change) + "%");
            mRangePriceTv.setOnClickListener(clickListener);
        }

        if (stock.is_tp == 1) {
            mLastPriceTv.setTextColor(colors[3]);
            mRangePriceTv.setTextColor(colors[3]);
            mRangePriceTv.setBackgroundColor(colors[2]);

        } else {
            // Trading stocks show white text on a coloured change field, and a p_change of exactly
            // 0 takes the same colour as a fall.
            mRangePriceTv.setTextColor(Color.parseColor("#FFFFFF"));
            if (stock.p_change <= 0) {
                mLastPriceTv.setTextColor(colors[1]);
                mRangePriceTv.setBackgroundColor(colors[1]);
            } else {
                mLastPriceTv.setTextColor(colors[0]);
                mRangePriceTv.setBackgroundColor(colors[0]);
            }
        }

        return convertView;
    }
}
