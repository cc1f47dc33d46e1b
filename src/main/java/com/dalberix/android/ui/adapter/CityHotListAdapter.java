/*
 * Shows each hot-city string in a single text view, keeping only the part before its first space.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;

import java.util.List;

public class CityHotListAdapter extends QuBaseAdapter<String> {
	
	public CityHotListAdapter(Context context, List<String> modelList) {
		super(context, modelList);
	}

	@Override
	protected int setViewResource() {
		return R.layout.adapter_city_choice_hot;
	}

	@Override
	public View bindConvertView(int position, View convertView, String s) {
		TextView mHotCityTv = ViewHolder.get(convertView, R.id.city_choice_hot_tv);
		// For example "Beijing BJ" displays as "Beijing", while a string with no space is shown
		// whole.
		mHotCityTv.setText(s.split(" ")[0]);
		return convertView;
	}
	
}
