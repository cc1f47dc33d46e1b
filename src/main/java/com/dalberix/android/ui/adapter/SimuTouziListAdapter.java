/*
 * Binds investment records into rows with the investor's avatar and nickname, and the pay time as
 * "yyyy-MM-dd HH:mm" after "投资时间". Two amounts follow, the invested sum and the expected income,
 * each converted by MoneyUtils.toWanStringFromFen and suffixed with "元". refreshData replaces the
 * held items and redraws.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.project.SimuTouziInfo;
import com.dalberix.android.ui.widget.CircleImageView;
import com.dalberix.android.util.ImageLoaderUtil;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

public class SimuTouziListAdapter extends QuBaseAdapter<SimuTouziInfo> {
	public SimuTouziListAdapter(Context context, List<SimuTouziInfo> postList) {
		super(context, postList);
	}

	@Override
	protected int setViewResource() {
		return R.layout.adapter_simu_touzi_item;
	}

	@Override
	public View bindConvertView(int position, View convertView, SimuTouziInfo aTouzi) {
		CircleImageView avatar = ViewHolder.get(convertView, R.id.image_avatar);
		TextView txNickName = ViewHolder.get(convertView, R.id.text_nickname);
		TextView txPayTime = ViewHolder.get(convertView, R.id.text_pay_time);
		TextView txTouzi = ViewHolder.get(convertView, R.id.text_touzi_zijin);
		TextView txExpectIncome = ViewHolder.get(convertView, R.id.text_expect_income);
		
		ImageLoaderUtil.getImageLoader().displayImage(aTouzi.avatar, avatar);
		txNickName.setText(aTouzi.nickname);
		txPayTime.setText("投资时间 " + TimeUtils.formatTime(aTouzi.pay_time, "yyyy-MM-dd HH:mm"));
		txTouzi.setText(MoneyUtils.toWanStringFromFen(aTouzi.touzi_zijin) + "元");
		txExpectIncome.setText(MoneyUtils.toWanStringFromFen(aTouzi.expect_income) + "元");
		
		return convertView;
	}
	
	/**
	 * The list is cleared before adding, so passing an empty list leaves the adapter with no rows.
	 */
	public void refreshData(List<SimuTouziInfo> postList) {
		modelList.clear();
		modelList.addAll(postList);
		notifyDataSetChanged();
	}
	
}
