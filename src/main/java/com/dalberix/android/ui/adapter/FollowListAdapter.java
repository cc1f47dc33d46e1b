/*
 * Shows each follower as a row with a round avatar loaded from the follower's avatar value through
 * the ImageLoaderUtil loader, plus nickname and description text.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.user.FollowerInfo;
import com.dalberix.android.ui.widget.CircleImageView;
import com.dalberix.android.util.ImageLoaderUtil;

import java.util.List;

public class FollowListAdapter extends QuBaseAdapter<FollowerInfo> {
    
	public FollowListAdapter(Context context, List<FollowerInfo> modelList) {
		super(context, modelList);
	}

	@Override
	protected int setViewResource() {
		return R.layout.adapter_attention_list;
	}

	@Override
	public View bindConvertView(int position, View convertView, FollowerInfo follower) {
	    CircleImageView avatar = ViewHolder.get(convertView, R.id.image_avatar);
		TextView txNickname = ViewHolder.get(convertView, R.id.text_nickname);
		TextView txDesc = ViewHolder.get(convertView, R.id.text_desc);
		
		ImageLoaderUtil.getImageLoader().displayImage(follower.avatar, avatar);
		
		// Nickname and desc are set on every bind, so a recycled row always shows the current
		// follower's text.
		txNickname.setText(follower.nickname);
		txDesc.setText(follower.desc);
		
		return convertView;
	}
}
