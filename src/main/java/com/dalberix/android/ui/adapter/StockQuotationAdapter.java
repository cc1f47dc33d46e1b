/*
 * Binds StockDealInfo rows into a quote row showing name, code, price with two decimals, and one
 * percentage column. What that column holds and how it is coloured depend on the adapter-wide mode
 * and on whether the stock has is_tp == 1. The mode is shared by all rows, so a call to setMode
 * changes every row the next time it is bound. Colours are read from the colors table by index.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.stock.StockDealInfo;
import com.dalberix.library.utils.NumberUtils;

import java.util.List;

/**
 * 个股行情列表适配器
 * 
 */
public class StockQuotationAdapter extends QuBaseAdapter<StockDealInfo>{

	private View.OnClickListener clickListener;
	
	public static final int MODE_CHANGE_RANGE = 1;
	public static final int MODE_TURNOVER_RATE = 2;
	public static final int MODE_CHANGE_AMP = 3;
	
	/**
	 * Indexed by position: 0 for a positive p_change, 1 for zero or negative, 2 as the is_tp
	 * background, 3 as the neutral text colour.
	 */
	private int[] colors = {
			Color.parseColor("#e02d2d"),
			Color.parseColor("#289a11"),
			Color.parseColor("#f2eff0"),
			Color.parseColor("#666666"),
	};
	
	/**
	 * Defaults to change-range mode, so the p_change column and its coloured background show until
	 * setMode is called.
	 */
	private int mode = MODE_CHANGE_RANGE;
	
	public StockQuotationAdapter(Context context, List<StockDealInfo> modelList) {
		super(context, modelList);
	}
	
	/**
	 * @param mode {@value MODE_CHANGE_RANGE, MODE_TURNOVER_RATE, MODE_CHANGE_AMP}
	 */
	public void setMode(int mode) {
		// Only stores the value and does not call notifyDataSetChanged, so visible rows keep the
		// old mode until the list rebinds them.
		this.mode = mode;
	}
	
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	protected int setViewResource() {
		return R.layout.adapter_quot_stocks;
	}
	
	@Override
	public View bindConvertView(int position, View convertView, StockDealInfo stock) {
		LinearLayout layout = (LinearLayout)ViewHolder.get(convertView, R.id.ll_quot_share);
		TextView mNameTv = ViewHolder.get(convertView, R.id.tv_quot_share_name);
		TextView mNumberTv = ViewHolder.get(convertView, R.id.tv_quot_share_number);
		TextView mLastPriceTv = ViewHolder.get(convertView, R.id.tv_quot_share_price);
		TextView mRangePriceTv = ViewHolder.get(convertView, R.id.tv_quot_share_range);
		
		mNameTv.setText(stock.name);
		mNumberTv.setText(stock.code);
		mLastPriceTv.setText(NumberUtils.formatNumberWith2Digits(stock.price));
		
		// is_tp == 1 takes priority over every mode and shows a fixed label instead of a number.
		// Any mode other than 1 or 2 falls through to the zf branch, which covers mode 3.
		if (stock.is_tp == 1) {
			mRangePriceTv.setText("停牌");
		} else if (mode == MODE_CHANGE_RANGE) {
			mRangePriceTv.setText(NumberUtils.formatNumberWith2Digits(stock.p_change) + "%");
		} else if (mode == MODE_TURNOVER_RATE) {
			mRangePriceTv.setText(NumberUtils.formatNumberWith2Digits(stock.turnover) + "%");
		} else {
			mRangePriceTv.setText(NumberUtils.formatNumberWith2Digits(stock.zf) + "%");
		}
		
		if (stock.is_tp == 1) {
			mLastPriceTv.setTextColor(colors[3]);
			mRangePriceTv.setTextColor(colors[3]);
			mRangePriceTv.setBackgroundColor(colors[2]);
		} else {
			// The text colour for rows without is_tp is set before the mode checks, and modes 2
			// and 3 overwrite it below.
			mRangePriceTv.setTextColor(Color.parseColor("#FFFFFF"));
			if (mode == MODE_CHANGE_RANGE) {
				// A p_change of exactly 0 gets the same colour as a fall, colors[1].
				if (stock.p_change <= 0) {
					mLastPriceTv.setTextColor(colors[1]);
					mRangePriceTv.setBackgroundColor(colors[1]);
				} else {
					mLastPriceTv.setTextColor(colors[0]);
					mRangePriceTv.setBackgroundColor(colors[0]);
				}
			} else if (mode == MODE_TURNOVER_RATE || mode == MODE_CHANGE_AMP) {
				mLastPriceTv.setTextColor(colors[3]);
				mRangePriceTv.setTextColor(colors[3]);
				mRangePriceTv.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
		}
		
		return convertView;
	}
	
}
