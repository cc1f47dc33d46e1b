/*
 * Binds booking records into rows showing the booker's avatar and nickname, the booking time
 * formatted as "yyyy-MM-dd HH:mm" after a "时间" label, and the amount converted by
 * MoneyUtils.toWanStringFromFen with a "元" suffix. refreshData swaps in new items by clearing the
 * held list, copying the new ones in and asking the list view to redraw.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.project.SimuBookInfo;
import com.dalberix.android.ui.widget.CircleImageView;
import com.dalberix.android.util.ImageLoaderUtil;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

public class SimuBookListAdapter extends QuBaseAdapter<SimuBookInfo> {
	public SimuBookListAdapter(Context context, List<SimuBookInfo> modelList) {
		super(context, modelList);
	}

	@Override
	protected int setViewResource() {
		return R.layout.adapter_simu_book_item;
	}

	@Override
	public View bindConvertView(int position, View convertView, SimuBookInfo aBook) {
		CircleImageView avatar = ViewHolder.get(convertView, R.id.image_avatar);
		TextView txNickName = ViewHolder.get(convertView, R.id.text_nickname);
		TextView txPayTime = ViewHolder.get(convertView, R.id.text_pay_time);
		TextView txTouzi = ViewHolder.get(convertView, R.id.text_touzi_zijin);
		
		ImageLoaderUtil.getImageLoader().displayImage(aBook.avatar, avatar);
		txNickName.setText(aBook.nickname);
		txPayTime.setText("时间 " + TimeUtils.formatTime(aBook.ctime, "yyyy-MM-dd HH:mm"));
		txTouzi.setText(MoneyUtils.toWanStringFromFen(aBook.amount) + "元");
		
		return convertView;
	}
	
	/**
	 * The items are copied, so later changes to postList do not reach the adapter until
	 * refreshData is called again.
	 */
	public void refreshData(List<SimuBookInfo> postList) {
		modelList.clear();
		modelList.addAll(postList);
		notifyDataSetChanged();
	}
	
}
