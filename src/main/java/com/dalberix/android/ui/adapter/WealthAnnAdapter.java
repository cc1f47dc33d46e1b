/*
 * Binds WealthAnnInfo announcements into rows of title, time and content.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.WealthAnnInfo;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

/**
*@describe 理财公告
*
*/
public class WealthAnnAdapter extends QuBaseAdapter<WealthAnnInfo>{

	private int[] colors;
	
	public WealthAnnAdapter(Context context, List<WealthAnnInfo> modelList) {
		super(context, modelList);
	}
	
	@Override
	protected int setViewResource() {
		return R.layout.adapter_wealth_ann_list;
	}
	
	@Override
	public View bindConvertView(int position, View convertView, WealthAnnInfo info) {
		TextView titleTv = ViewHolder.get(convertView, R.id.wealth_ann_title);
		TextView timeTv = ViewHolder.get(convertView, R.id.wealth_ann_time);
		TextView contentTv = ViewHolder.get(convertView, R.id.wealth_ann_content);
		
		titleTv.setText(info.title);
		// ctime goes through the one-argument TimeUtils.formatTime, so the time follows that
		// method's default pattern. The investment list adapter passes its own pattern instead.
		timeTv.setText(TimeUtils.formatTime(info.ctime));
		contentTv.setText(info.content);
		
		return convertView;
	}
	
}
