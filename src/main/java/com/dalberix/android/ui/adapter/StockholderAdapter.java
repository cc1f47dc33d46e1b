/*
 * Binds StockHolderInfo rows into a shareholder row showing the holder's company, a holding
 * percentage and a status text. The status text is looked up from the numeric status through
 * StockHolderInfo.getStatusDesc.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.stock.StockHolderInfo;
import com.dalberix.library.utils.NumberUtils;

import java.util.List;

/**
 * 股东变化适配器
 * 
 */
public class StockholderAdapter extends QuBaseAdapter<StockHolderInfo>{

	public StockholderAdapter(Context context, List<StockHolderInfo> modelList) {
		super(context, modelList);
	}
	
	@Override
	protected int setViewResource() {
		return R.layout.adapter_stockholder_item;
	}
	
	@Override
	public View bindConvertView(int position, View convertView, StockHolderInfo stockholder) {
		TextView txName = ViewHolder.get(convertView, R.id.text_name);
		TextView txPercent = ViewHolder.get(convertView, R.id.text_percent);
		TextView txStatus = ViewHolder.get(convertView, R.id.text_status);
		
		txName.setText(stockholder.company);
		// percent is divided by 100 in floating point, forced by the 1. factor, and shown with two
		// decimals, so 1234 becomes "12.34%".
		txPercent.setText(NumberUtils.formatNumber(stockholder.percent*1./100, 2) + "%");
		txStatus.setText(StockHolderInfo.getStatusDesc(stockholder.status));
		
		return convertView;
	}
	
}
