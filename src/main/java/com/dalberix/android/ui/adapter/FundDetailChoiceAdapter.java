/*
 * Shows a list of text entries in which the selected position is drawn in a fixed hex color and
 * every other row in a color taken from resources.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;

import java.util.List;

public class FundDetailChoiceAdapter extends QuBaseAdapter<String> {

	/**
	 * Defaults to 0, so the first entry is highlighted until setSelectedItem is called.
	 */
	private int selectedPosition;
	private int normalColor;
	private int selectedColor;
	
	public FundDetailChoiceAdapter(Context context, List<String> modelList) {
		super(context, modelList);
		normalColor = context.getResources().getColor(R.color.fund_detail_item_tv_selector);
		selectedColor = Color.parseColor("#ff7775");
	}

	@Override
	protected int setViewResource() {
		return R.layout.adapter_fund_detail_nav;
	}
	
	/**
	 * Only records the index; the list must be redrawn for the new highlight to appear.
	 */
	public void setSelectedItem(int position){
		this.selectedPosition = position;
	}

	@Override
	public View bindConvertView(int position, View convertView, String s) {
		TextView tv = ViewHolder.get(convertView, R.id.fund_detail_nav_list_tv);
		tv.setText(getItem(position));
		
		if(position == selectedPosition){
			tv.setTextColor(selectedColor);
		}else{
			tv.setTextColor(normalColor);
		}
		
		return convertView;
	}

	
	
	
}
