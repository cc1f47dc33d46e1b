/*
 * Binds reply posts into rows built from the reply layout, one post per row. Each row shows the
 * author (a user, or a stock when user_id is not positive), the time since posting, the like count
 * and state, and the post text laid out by TextUtil. One PostMenuListener receives clicks from the
 * avatar, name, reply, like and delete views. Each clicked view carries its Post as its tag, so
 * the listener can tell which row was hit.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.social.Post;
import com.dalberix.android.listener.PostMenuListener;
import com.dalberix.android.ui.widget.CircleImageView;
import com.dalberix.android.util.ImageLoaderUtil;
import com.dalberix.android.util.TextUtil;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

public class ReplyListAdapter extends QuBaseAdapter<Post> {
	/**
	 * Id of the viewing user. Posts with this same positive id get the delete icon, and a value of
	 * 0 shows it on no row.
	 */
	private long lUserId = 0;
	private PostMenuListener menuListener = null;
	
	public ReplyListAdapter(Context context, List<Post> modelList, long user_id) {
		super(context, modelList);
		lUserId = user_id;
	}

	@Override
	protected int setViewResource() {
		return R.layout.adapter_reply;
	}

	@Override
	public View bindConvertView(int position, View convertView, Post aPost) {
		CircleImageView avatar = ViewHolder.get(convertView, R.id.image_avatar);
		TextView txNickName = ViewHolder.get(convertView, R.id.text_nickname);
		TextView txPubTime = ViewHolder.get(convertView, R.id.text_pub_time);
		TextView txPost = ViewHolder.get(convertView, R.id.text_post);
		TextView txLike = ViewHolder.get(convertView, R.id.text_like);
		ImageView imgLike = ViewHolder.get(convertView, R.id.img_like);
		ImageView imgDelete = ViewHolder.get(convertView, R.id.image_delete);
		LinearLayout llReply = ViewHolder.get(convertView, R.id.ll_reply);
		LinearLayout llLike = ViewHolder.get(convertView, R.id.ll_like);
		
		// Posts with a positive user_id are user posts. Anything else is labelled by its stock:
		// for example, a stock named X with id 7 shows as "X(7)".
		if (aPost.user_id > 0) {
			// An empty nickname falls back to the mobile field.
			if(aPost.nickname.length() > 0)
				txNickName.setText(aPost.nickname);
			else
				txNickName.setText(aPost.mobile);
			ImageLoaderUtil.getImageLoader().displayImage(aPost.avatar, avatar);
		} else {
			txNickName.setText(aPost.stock_name + "(" + aPost.stock_id + ")");
			ImageLoaderUtil.getImageLoader().displayImage(aPost.stock_avatar, avatar);
		}
		
		txPubTime.setText(TimeUtils.timeAgo(aPost.ctime));
		txLike.setText("赞(" + aPost.like_count + ")");
		// Only liked == 1 marks the like icon selected; any other value clears it.
		imgLike.setSelected(aPost.liked == 1);
		TextUtil.setUpPostText(txPost, aPost.text, aPost.atuids, aPost.product, aPost.stockcode, aPost.links);
		
		// Visibility is set in both branches so a reused row never keeps the icon from an earlier
		// post.
		if (lUserId > 0 && lUserId == aPost.user_id) {
			imgDelete.setVisibility(View.VISIBLE);
			if(menuListener != null) {
				imgDelete.setTag(aPost);
				imgDelete.setOnClickListener(menuListener);
			}
		} else {
			imgDelete.setVisibility(View.GONE);
		}
		
		// Tags and listeners are attached only after setMenuListener has been called. Rows bound
		// before that get none until they are bound again.
		if(menuListener != null) {
			avatar.setTag(aPost);
			avatar.setOnClickListener(menuListener);
			txNickName.setTag(aPost);
			txNickName.setOnClickListener(menuListener);
			llReply.setTag(aPost);
			llReply.setOnClickListener(menuListener);
			llLike.setTag(aPost);
			llLike.setOnClickListener(menuListener);
		}
		
		return convertView;
	}
	
	/**
	 * Replaces the contents of the held list in place, then redraws.
	 */
	public void refreshData(List<Post> postList) {
		modelList.clear();
		modelList.addAll(postList);
		notifyDataSetChanged();
	}
	
	public void setMenuListener(PostMenuListener listener) {
		menuListener = listener;
	}
	
}
