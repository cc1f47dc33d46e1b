/*
 * Binds portfolio stocks into rows of name, code, price and one figure chosen by mode: change
 * percent, price change, or a value from getTotalShare in units of 亿. Row colours always follow
 * the change percent whatever the mode, red above zero and green at or below it. Suspended stocks
 * (is_tp == 1) show "停牌" in gray. Clicks on the figure go to the listener from setClickListener,
 * and suspended rows have theirs removed.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.stock.StockInfo;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.stock.StockPriceUtil;

import java.util.List;

public class StockPortfolioAdapter extends QuBaseAdapter<StockInfo> {
	private View.OnClickListener clickListener;
	private int[] colors = new int[] {
			Color.parseColor("#e02d2d"),
			Color.parseColor("#289a11"),
			Color.parseColor("#f2eff0"),
			Color.parseColor("#666666")};
	public static final int MODE_CHANGE_RANGE = 1;
	public static final int MODE_CHANGE_NUM = 2;
	public static final int MODE_MARKET_VALUE = 3;
	
	private int mode = MODE_CHANGE_RANGE;				//默认按照涨跌幅展示
	
	public StockPortfolioAdapter(Context context, List<StockInfo> modelList) {
		super(context, modelList);
	}

	/**
	 * Does not redraw by itself; notifyDataSetChanged is needed for rows already shown to change.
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
	public View bindConvertView(int position, View convertView, StockInfo stock) {
		TextView mNameTv = ViewHolder.get(convertView, R.id.tv_optional_share_name);
		TextView mNumberTv = ViewHolder.get(convertView, R.id.tv_optional_share_number);
		TextView mLastPriceTv = ViewHolder.get(convertView, R.id.tv_optional_share_price);
		TextView mRangePriceTv = ViewHolder.get(convertView, R.id.tv_optional_share_range);
		
		mNameTv.setText(stock.getName());
		mNumberTv.setText(stock.getCode());
		mLastPriceTv.setText(StockPriceUtil.formatPriceWith2Digits(stock.getPrice(), false));
		if (stock.is_tp == 1) {
			mRangePriceTv.setText("停牌");
			// Cleared explicitly because a reused row may still hold the listener from a stock
			// that was trading.
			mRangePriceTv.setOnClickListener(null);
			mRangePriceTv.setClickable(false);
		} else {
			if (mode == MODE_CHANGE_RANGE) {
				mRangePriceTv.setText(stock.getP_change()+"%");
			} else if (mode == MODE_CHANGE_NUM) {
				mRangePriceTv.setText(stock.getPrice_change()+"");
			} else {
				// shown in units of 100 million, whole numbers from 100 (x 100 million) upward
				double mMarketVaule = stock.getTotalShare();
				// For example, 2.5E10 becomes 250亿, with the int cast dropping any fraction. A
				// value of 3.5E9 becomes 35 before the "#.#" pattern allows one decimal place.
				if (mMarketVaule >= 1E10) {
					mRangePriceTv.setText((int) (mMarketVaule / 100000000) + "亿");
				} else {
					String marketStr = NumberUtils.format(mMarketVaule / 100000000, "#.#");
					mRangePriceTv.setText(marketStr + "亿");
				}
			}
			
			mRangePriceTv.setOnClickListener(clickListener);
		}
		
		if (stock.is_tp == 1) {
			mLastPriceTv.setTextColor(colors[3]);
			mRangePriceTv.setTextColor(colors[3]);
			mRangePriceTv.setBackgroundColor(colors[2]);
		} else {
			mRangePriceTv.setTextColor(Color.parseColor("#FFFFFF"));
			// The colour comes from the change percent even in the other two modes, so a
			// price-change or value figure is also shaded by direction.
			if (stock.getP_change() <= 0) {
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
