/*
 * Binds StockBase items into a row of name and code for picking a stock.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.stock.StockBase;

import java.util.List;

/**
 * 选择股票列表
 * 
 */
public class StockSelectAdapter extends QuBaseAdapter<StockBase>{

	public StockSelectAdapter(Context context, List<StockBase> modelList) {
		super(context, modelList);
	}
	
	@Override
	protected int setViewResource() {
		return R.layout.adapter_at_stock;
	}
	
	@Override
	public View bindConvertView(int position, View convertView, StockBase stockBase) {
		TextView mStockNameTv = ViewHolder.get(convertView, R.id.tv_stock_name);
		TextView mStockIdTv = ViewHolder.get(convertView, R.id.tv_stock_id);
		
		mStockNameTv.setText(stockBase.name);
		// The code is wrapped in parentheses, so a code X shows as "(X)" next to the name.
		mStockIdTv.setText("("+stockBase.code+")");
		
		return convertView;
	}
	
}
