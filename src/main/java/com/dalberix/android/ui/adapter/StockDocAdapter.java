/*
 * Binds stock documents into rows of a title and a short date cut from the numeric pubdate. Each
 * row view is tagged with its StockDoc so a click handler can read it back.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.stock.StockDoc;

import java.util.List;

public class StockDocAdapter extends QuBaseAdapter<StockDoc> {
	public StockDocAdapter(Context context, List<StockDoc> modelList) {
		super(context, modelList);
	}
	
	@Override
	protected int setViewResource() {
		return R.layout.adapter_stock_doc;
	}
	
	@Override
	public View bindConvertView(int position, View convertView, StockDoc stockDoc) {
		TextView txTitle = (TextView) convertView.findViewById(R.id.text_title);
		TextView txDate = (TextView) convertView.findViewById(R.id.text_date);
		
		String sDate = stockDoc.pubdate + "";
		txTitle.setText(stockDoc.title);
		// Takes the characters at indexes 4 and 5, then from index 6 onward, so a yyyyMMdd value
		// gives "MM-dd". A value with fewer than 6 digits makes substring throw.
		txDate.setText(sDate.substring(4, 6) + "-" + sDate.substring(6));
		convertView.setTag(stockDoc);
		return convertView;
	}
	
	public void refreshData(List<StockDoc> docList) {
		modelList.clear();
		modelList.addAll(docList);
		notifyDataSetChanged();
	}
}
