/*
 * Binds StockInfo rows into a ranking row with name, code, raw price and one percentage column.
 * That column holds either turnover or p_change, depending on a flag set through setShwoTurnover.
 * In both cases the price and percentage colours follow the sign of p_change.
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

/**
 * 股票排行榜列表
 * 
 */
public class StockRankListAdapter extends QuBaseAdapter<StockInfo>{

	private View.OnClickListener clickListener;
	
	private int[] colors = {
			Color.parseColor("#e02d2d"),
			Color.parseColor("#289a11"),
			Color.parseColor("#f2eff0"),
			Color.parseColor("#666666"),
	};
	
	/**
	 * When true the percentage column shows turnover, and the default false shows p_change.
	 */
	private boolean bTurnover = false;
	
	public StockRankListAdapter(Context context, List<StockInfo> modelList) {
		super(context, modelList);
	}

	public void setShwoTurnover(boolean b) {
		bTurnover = b;
	}
	
	@Override
	protected int setViewResource() {
		return R.layout.adapter_stock_top_list;
	}
	
	@Override
	public View bindConvertView(int position, View convertView, StockInfo stock) {
		TextView txName = ViewHolder.get(convertView, R.id.text_stock_name);
		TextView txCode = ViewHolder.get(convertView, R.id.text_stock_code);
		TextView txPrice = ViewHolder.get(convertView, R.id.text_price);
		TextView txPercent = ViewHolder.get(convertView, R.id.text_percent);
		
		txName.setText(stock.getName());
		txCode.setText(stock.getCode());
		// The price goes through String.valueOf, so it is shown without the two-decimal formatting
		// used by the other columns.
		txPrice.setText(String.valueOf(stock.getPrice()));	
		
		if(bTurnover) {
			txPercent.setText(NumberUtils.formatNumberWith2Digits(stock.turnover)+"%");
		}else {
			// p_change is divided by 100 before formatting, so 250 is passed as 2.5.
			txPercent.setText(StockPriceUtil.formatPercentWith2Digits(stock.getP_change()*1.0/100, true));
		}
		// The colour follows p_change even when turnover is shown, and a zero change counts with
		// the negatives and gets colors[1].
		if(stock.getP_change()<=0) {
			txPrice.setTextColor(colors[1]);
			txPercent.setTextColor(colors[1]);
		}else {
			txPrice.setTextColor(colors[0]);
			txPercent.setTextColor(colors[0]);
		}
		return convertView;
	}
	
}
