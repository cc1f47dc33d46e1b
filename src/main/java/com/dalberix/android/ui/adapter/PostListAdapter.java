/*
 * Fills one row per Post with the author or stock name and avatar, relative time, like state,
 * reply and like counts, a top marker and the post text. Two flags from the constructor choose
 * whether the delete button and top marker can show. The PostMenuListener given to setMenuListener
 * is attached, with the Post as tag, to each clickable part. It is also passed to one
 * PostLinkMovementMethod that all rows share, so a tap on post text outside a link reaches the
 * same listener.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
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

public class PostListAdapter extends QuBaseAdapter<Post> {
		
	/**
	 * Both flags are set once in the constructor; bHomepage shows the delete button and
	 * bProjectPost allows the top marker.
	 */
	private boolean bHomepage = false;
	private boolean bProjectPost = false;
	private PostMenuListener menuListener = null;
	/**
	 * One instance for every row; TextUtil.setUpPostText receives it, and setMenuListener updates
	 * its listener in place.
	 */
	private PostLinkMovementMethod postLinkMovementMethod = new PostLinkMovementMethod();
	
	public PostListAdapter(Context context, List<Post> postList, boolean isHomepage, boolean isProjectPosts) 
	{
		super(context, postList);		
		
		bHomepage = isHomepage;
		bProjectPost = isProjectPosts;
	}

	@Override
	protected int setViewResource() {
		return R.layout.adapter_post;
	}

	@Override
	public View bindConvertView(int position, View convertView, Post post) {
		
		CircleImageView            avatar          =           ViewHolder.get(convertView, R.id.image_avatar);
		ImageView				   imgArrow        =           ViewHolder.get(convertView, R.id.image_arrow);
		ImageButton                ibDel         =           ViewHolder.get(convertView, R.id.image_delete);
		TextView                   txNickName      =			 ViewHolder.get(convertView, R.id.text_nickname);
		TextView				   txPubTime       =			 ViewHolder.get(convertView, R.id.text_pub_time);
		TextView				   txPost          =		     ViewHolder.get(convertView, R.id.text_post);
		TextView				   txReply		   =		 	 ViewHolder.get(convertView, R.id.text_reply);
		TextView				   txLike		   =		     ViewHolder.get(convertView, R.id.text_like);
		ImageView                  imgLike         =			 ViewHolder.get(convertView,R.id.img_like);
		ImageView				   imgTop          =			 ViewHolder.get(convertView,R.id.image_top);

		LinearLayout               llReply         =			 ViewHolder.get(convertView,R.id.ll_reply);
		LinearLayout               llLike          =			 ViewHolder.get(convertView,R.id.ll_like);
		LinearLayout               llPost         =			 ViewHolder.get(convertView,R.id.ll_post);
		
		if(bHomepage)
		{
			ibDel.setVisibility(View.VISIBLE);
		}
		else
		{
			ibDel.setVisibility(View.GONE);
		}
		
		// A positive user_id means a user wrote the post; otherwise the row shows stock_name
		// followed by stock_id in parentheses, with stock_avatar.
		if(post.user_id > 0)
		{		
			// An empty nickname falls back to the mobile field.
			if(post.nickname.length() > 0)
			{
				txNickName.setText(post.nickname);
			}
			else
			{
				txNickName.setText(post.mobile);
			}
					
			ImageLoaderUtil.getImageLoader().displayImage(post.avatar, avatar);
		}
		else
		{
			txNickName.setText(post.stock_name + "(" + post.stock_id + ")");
			ImageLoaderUtil.getImageLoader().displayImage(post.stock_avatar, avatar);
		}
		
		txPubTime.setText(TimeUtils.timeAgo(post.ctime));
		
		// Only liked == 1 selects the like icon; any other value clears the selection, which
		// recycled rows need.
		imgLike.setSelected(post.liked == 1);
		txReply.setText("回复(" + post.comments_count + ")");
		txLike.setText("赞(" + post.like_count + ")");
		
		// The top marker needs both the project-posts flag and is_top == 1.
		if(bProjectPost && post.is_top == 1)
		{
			imgTop.setVisibility(View.VISIBLE);
		}
		else
		{
			imgTop.setVisibility(View.GONE);
		}
		
		TextUtil.setUpPostText(txPost, post, postLinkMovementMethod);
		
		// With no listener set, no tags or click handlers are attached, so rows bound before
		// setMenuListener stay unclickable until they are bound again.
		if(menuListener != null)
		{
			avatar.setTag(post);
			avatar.setOnClickListener(menuListener);
			
			txNickName.setTag(post);
			txNickName.setOnClickListener(menuListener);
			
			llPost.setTag(post);
			llPost.setOnClickListener(menuListener);
			
			llReply.setTag(post);
			llReply.setOnClickListener(menuListener);
			
			llLike.setTag(post);
			llLike.setOnClickListener(menuListener);
			
			ibDel.setTag(post);
			ibDel.setOnClickListener(menuListener);
		}
		
		return convertView;
	}
	
	/**
	 * Replaces the contents of the adapter's own list in place and then calls notifyDataSetChanged
	 * so the list view redraws.
	 */
	public void refreshData(List<Post> postList) 
	{
        modelList.clear();
        modelList.addAll(postList);
        notifyDataSetChanged();
    }
	
	/**
	 * Also hands the listener to the shared movement method so non-link taps on post text reach
	 * it.
	 */
	public void setMenuListener(PostMenuListener listener) 
	{
		this.menuListener = listener;
		
		if(postLinkMovementMethod != null)
		{
			postLinkMovementMethod.setMenuListener(listener);
		}
	}
	
	/**
	 * LinkMovementMethod that fires a ClickableSpan only on release and reports a release outside
	 * every link to the post listener.
	 */
	public static class PostLinkMovementMethod extends LinkMovementMethod{
		
		private PostMenuListener menuListener;
		
		public void setMenuListener(PostMenuListener listener) 
		{
			this.menuListener = listener;
		}
		
		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

			int action = event.getAction();
			boolean handled = true;

			// Touch points are moved into text layout space by removing padding and adding scroll;
			// a touch at x 50 with left padding 10 and scrollX 0 maps to x 40.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			           int x = (int) event.getX();
			           int y = (int) event.getY();

			           x -= widget.getTotalPaddingLeft();
			           y -= widget.getTotalPaddingTop();

			           x += widget.getScrollX();
			           y += widget.getScrollY();

			           Layout layout = widget.getLayout();
			           int line = layout.getLineForVertical(y);
			           int off = layout.getOffsetForHorizontal(line, x);

			           // Finds spans covering the character under the touch; only the first one is
			           // used.
			           ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
			           if (link.length != 0) {
			              // A press only highlights the link's range and a release runs its
			              // onClick; in both cases handled stays true and the default handling is
			              // skipped.
			              if (action == MotionEvent.ACTION_UP) {
			            	  link[0].onClick(widget);
			              } else if (action == MotionEvent.ACTION_DOWN) {
			                  Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
			              }
			           } else {
			               Selection.removeSelection(buffer);
			               
			               // a tap outside any link counts as a click on the post
			               if(action == MotionEvent.ACTION_UP)
			               {
			            	   if(this.menuListener != null)
			            	   {
			            		   this.menuListener.onClick(widget);
			            	   }
			               }
			               // With no link under the touch, the result comes from the default
			               // handling after any post click.
			               handled = super.onTouchEvent(widget, buffer, event);
			           }
			     }else {
			    	 // Moves, cancels and other actions get the default LinkMovementMethod
			    	 // handling.
			    	 handled = super.onTouchEvent(widget, buffer, event);
			     }

			return handled;
		 }
	}
}
