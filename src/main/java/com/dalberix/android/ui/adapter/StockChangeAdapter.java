/*
 * Binds stock quotes into rows of name, code, price and one figure chosen by mode: change percent,
 * turnover or amplitude. Suspended stocks (is_tp == 1) show "停牌" in gray on a light background
 * instead. Otherwise the figure sits on a coloured block, and in change mode red marks a rise
 * while green marks a zero or falling change. The figure's click listener comes from
 * setClickListener and is attached only to rows that are not suspended.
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

public class StockChangeAdapter extends QuBaseAdapter<StockDealInfo> {
	private View.OnClickListener clickListener;
	/**
	 * The indexes are fixed by their use below: 0 red for rises, 1 green for zero or falls, 2 the
	 * light suspended background, 3 gray text.
	 */
	private int[] colors = new int[] {
			Color.parseColor("#e02d2d"),
			Color.parseColor("#289a11"),
			Color.parseColor("#f2eff0"),
			Color.parseColor("#666666")};
	public static final int MODE_CHANGE_RANGE = 1;			//涨跌幅
	public static final int MODE_CHANGE_TURNOVER = 2;		//换手率
	public static final int MODE_CHANGE_AMP = 3;			//振幅
	private int mode = MODE_CHANGE_RANGE;
	
	public StockChangeAdapter(Context context, List<StockDealInfo> modelList) {
		super(context, modelList);
	}

	/**
	 * Does not redraw by itself; call notifyDataSetChanged afterwards so bound rows pick up the
	 * new mode.
	 */
	public void setMode(int mMode) {
		this.mode = mMode;
	}
	
	public void setClickListener(View.OnClickListener cListener) {
		this.clickListener = cListener;
	}
	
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
		if (stock.is_tp == 1) {
			mRangePriceTv.setText("停牌");
		} else {
			if (mode == MODE_CHANGE_RANGE) {
				mRangePriceTv.setText(NumberUtils.formatNumberWith2Digits(stock.p_change)+"%");
			} else if (mode == MODE_CHANGE_TURNOVER) {
				mRangePriceTv.setText(NumberUtils.formatNumberWith2Digits(stock.turnover)+"%");
			} else {
				mRangePriceTv.setText(NumberUtils.formatNumberWith2Digits(stock.zf)+"%");
			}
			
			mRangePriceTv.setOnClickListener(clickListener);
		}
		
		if (stock.is_tp == 1) {
			mLastPriceTv.setTextColor(colors[3]);
			mRangePriceTv.setTextColor(colors[3]);
			mRangePriceTv.setBackgroundColor(colors[2]);
		} else {
			mRangePriceTv.setTextColor(Color.parseColor("#FFFFFF"));
			if (mode == MODE_CHANGE_RANGE) {
				// A change of exactly 0 counts as a fall and is drawn green.
				if (stock.p_change<=0) {
					mLastPriceTv.setTextColor(colors[1]);
					mRangePriceTv.setBackgroundColor(colors[1]);
				} else {
					mLastPriceTv.setTextColor(colors[0]);
					mRangePriceTv.setBackgroundColor(colors[0]);
				}
			} else if (mode == MODE_CHANGE_TURNOVER || mode == MODE_CHANGE_AMP) {
				// Turnover and amplitude carry no direction, so they are drawn gray on white.
				mLastPriceTv.setTextColor(colors[3]);
				mRangePriceTv.setTextColor(colors[3]);
				mRangePriceTv.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
		}
		
		return convertView;
	}
}
