/*
 * Binds stock search results into rows showing name, code and either an add button or a label,
 * chosen by getIs_zixuan(). The add button carries the row position as its tag. Clicks go to the
 * single listener set through setClickListener, which must read that tag to know which result was
 * tapped.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.stock.StockSearchResult;

import java.util.List;

/**
 *@describe 个股查询列表适配器
 *
 */
public class StockSearchListAdapter extends QuBaseAdapter<StockSearchResult> {

	private View.OnClickListener clickListener;
	
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public StockSearchListAdapter(Context context, List<StockSearchResult> modelList) {
		super(context, modelList);
	}
	
	@Override
	protected int setViewResource() {
		return R.layout.adapter_stock_search;
	}
	
	@Override
	public View bindConvertView(int position, View convertView, StockSearchResult result) {
		TextView stockNameTv = ViewHolder.get(convertView, R.id.tv_stock_name);
		TextView stockNumberTv = ViewHolder.get(convertView, R.id.tv_stock_number);
		TextView stockAddLabelTv = ViewHolder.get(convertView, R.id.tv_stock_add_label);
		Button addStockBtn = ViewHolder.get(convertView, R.id.btn_stock_add);
		
		stockNameTv.setText(result.getName());
		stockNumberTv.setText(result.getCode());
		
		// Each branch sets the visibility of both views, so a reused row does not keep the other
		// state. The tag is an Integer position, which the listener has to map back into the list.
		if(!result.getIs_zixuan()) {
			stockAddLabelTv.setVisibility(View.GONE);
			addStockBtn.setVisibility(View.VISIBLE);
			addStockBtn.setTag(position);
			// The listener is attached at bind time, so a listener set later reaches only the rows
			// that are bound afterwards.
			addStockBtn.setOnClickListener(clickListener);
		}else {
			addStockBtn.setVisibility(View.GONE);
			stockAddLabelTv.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

}
