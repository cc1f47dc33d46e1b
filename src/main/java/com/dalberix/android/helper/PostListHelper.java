/*
 * Routes clicks on post list rows and sends like and unlike requests for posts. The constructor
 * builds one PostMenuListener, handed out by getPostMenuListener. It reads the clicked view's Post
 * tag and opens the homepage, stock detail, post detail or reply screen, or calls likePost or
 * dislikePost. Both requests share one requestListener, which reports progress, errors, login
 * needs and changed posts back through the PostListHelperInterface given at construction.
 * setDeletable and setInHomePage change how later clicks behave.
 */
package com.dalberix.android.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.social.Post;
import com.dalberix.android.entity.stock.StockBase;
import com.dalberix.android.listener.PostMenuListener;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.social.PersonalHomepageActivity;
import com.dalberix.android.ui.activity.social.PostActivity;
import com.dalberix.android.ui.activity.social.PostDetailActivity;
import com.dalberix.android.ui.activity.stock.StockDetailActivity;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;

public class PostListHelper {

	private Context mContext;
	/**
	 * When true, opening post detail also passes POST_CAN_DELETE.
	 */
	private boolean bDeletable = false;
	/**
	 * When true, avatar and nickname clicks do nothing.
	 */
	private boolean bHomePage = false;
	private PostListHelperInterface bridgeToActivity;
	
	private PostMenuListener postMenuListener;
	private QuRequestListener<RequestTResult> requestListener;
	
	public PostListHelper(Context c, PostListHelperInterface helperInterface)
	{
		mContext = c;
		bridgeToActivity = helperInterface;
		
		postMenuListener = new PostMenuListener()
		{
			@Override
			public void onMenuClicked(View view, Post post) {
				switch (view.getId())
				{
				case R.id.image_avatar:
				case R.id.text_nickname:
					if (!bHomePage)
					{
						// A positive user_id opens that user's homepage, with the id passed as a
						// String extra; zero or negative is treated as a stock post and opens
						// stock detail.
						if (post.user_id > 0)	//post,reply to open user homepage
						{
							Intent uIntent = new Intent(mContext, PersonalHomepageActivity.class);
							uIntent.putExtra("USER_ID", String.valueOf(post.user_id));
							mContext.startActivity(uIntent);
						}
						else	//open stock detail as it's a post of stock
						{
							Intent stockIntent = new Intent(mContext, StockDetailActivity.class);
							// The stock screen takes a list plus a start index, so the single
							// stock goes in a one-element list at index 0.
							ArrayList<StockBase> list = new ArrayList<StockBase>();
							list.add(new StockBase(post.stock_id, post.stock_name));
							stockIntent.putParcelableArrayListExtra("STOCK_LIST", list);
							stockIntent.putExtra("STOCK_INDEX", 0);
							mContext.startActivity(stockIntent);
						}
					}
					break;
				case R.id.ll_post:
				case R.id.text_post:
					Intent postIntent = new Intent(mContext, PostDetailActivity.class);
					// A reply row opens by its reply_id; for example, reply_id 0 and id 42 opens
					// post 42.
					postIntent.putExtra("POST_ID", (post.reply_id > 0) ? post.reply_id : post.id);
					if (bDeletable)
						postIntent.putExtra("POST_CAN_DELETE", true);
					mContext.startActivity(postIntent);
					break;
				case R.id.ll_reply:
					Intent replyIntent = new Intent(mContext, PostActivity.class);
					replyIntent.putExtra("POST_TYPE", 1);
					
					if (post.reply_id > 0)	//reply a reply
					{
						replyIntent.putExtra("POST_ID_TO_REPLY", post.reply_id);	//reply to the replied post
						replyIntent.putExtra("REPLY_AT_USER_NAME", post.nickname);	//mention the author in content
					}
					else	//reply a post
					{
						replyIntent.putExtra("POST_ID_TO_REPLY", post.id);
					}
					
					mContext.startActivity(replyIntent);
					break;
				case R.id.ll_like:
					// Any liked value other than 1 counts as not liked and sends a like.
					if (post.liked == 1)
						dislikePost(view);
					else
						likePost(view);
					break;
				default:
					// Other view ids go to the listener chained through setNextListener, if any;
					// with none set, the click is ignored.
					if (null != nextListener)
						nextListener.onMenuClicked(view, post);
				}
			}			
		};

		// Shared by both like requests; the type code 2020 or 2021 set in likePost or dislikePost
		// tells their results apart.
		requestListener = new QuRequestListener<RequestTResult>()
		{
			@Override
			public void onStart(int type) {
				//UI
				bridgeToActivity.showProgressDialog(GlobalConfig.progress_dlg_cancelable);
			}
			
			@Override
			public void onFailed(int type, String error, Object object) {
				//UI				
				bridgeToActivity.dismissProgressDialog();
				bridgeToActivity.showToast(error);
			}
			
			@Override
			public void onSuccess(int type, RequestTResult result,
					Object object) {
				//UI
				bridgeToActivity.dismissProgressDialog();
				RequestTResult accountBaseInfo;
				
				// Only types 2020 and 2021 are handled; any other type only closes the dialog.
				switch(type)
				{
				case 2020:	//like
				case 2021:	//dislike
					accountBaseInfo = result;
					if (accountBaseInfo.isSuccess()) {
						//update post state
						View v = (View)object;
						Post post = (Post)v.getTag();
						// The flip reads liked again rather than the request type: liked 1 with
						// like_count 5 becomes liked 0 with count 4.
						if (post.liked == 1)	//post was liked, now disliked
						{
							post.like_count--;
							post.liked = 0;
						}
						else	//post was disliked, now liked
						{
							post.like_count++;
							post.liked = 1;
						}

						bridgeToActivity.notifyPostChange(v);	//update UI
					}
					//10003：用户未登录，是否跳转登录界面
					else if(accountBaseInfo.getCode() == 10003) {
						bridgeToActivity.requestLogin();
					}
					else {
						bridgeToActivity.showToast(accountBaseInfo.getMsg());
					}
					break;
				}					
			}
		};	
	}
	
	private void likePost(View v)
	{
		Post post = (Post)v.getTag();
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_SOCIAL_TOPIC_LIKE);
		attrs.setType(2020);
		attrs.setConverter(new GeneralConverter());
		RequestParams params = new RequestParams();
		// Like and unlike both send post.id as topicid, even for reply rows.
		params.add("topicid", String.valueOf(post.id));
		attrs.setParams(params);
		// The clicked view goes along as the request's extra so onSuccess can find the Post to
		// update.
		attrs.setExt(v);
		HttpRequestHelper.excutePostRequest(attrs, requestListener);
	}
	
	private void dislikePost(View v)
	{
		Post post = (Post)v.getTag();
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_SOCIAL_TOPIC_UNLIKE);
		attrs.setType(2021);
		attrs.setConverter(new GeneralConverter());
		RequestParams params = new RequestParams();
		params.add("topicid", String.valueOf(post.id));
		attrs.setParams(params);
		attrs.setExt(v);
		HttpRequestHelper.excutePostRequest(attrs, requestListener);
	}
	
	public PostMenuListener getPostMenuListener()
	{
		return postMenuListener;
	}

	public void setDeletable(boolean b)
	{
		bDeletable = b;
	}
	
	//当前view在个人主页里，避免重复触发“显示个人主页”
	public void setInHomePage(boolean b)
	{
		bHomePage = b;		
	}
}
