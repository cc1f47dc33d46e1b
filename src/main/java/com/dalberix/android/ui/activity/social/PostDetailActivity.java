/*
 * Shows one social post with its replies, page by page, and lets the viewer like or unlike the
 * post, reply, open the publisher's page, and delete the post or a reply. buildContentView reads
 * the post id from the intent, wires the header and bottom views, and calls fetchData. Every
 * network call reports to the shared requestListener, which routes each response by its request
 * type number. A page-1 response replaces postDetail and commentList and redraws the header and
 * list; later pages append to commentList, and nextPage tracks which page to ask for next. Click
 * handlers do nothing until postDetail has arrived, because they read topic_info from it.
 */
package com.dalberix.android.ui.activity.social;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.social.Post;
import com.dalberix.android.entity.social.PostDetail;
import com.dalberix.android.entity.stock.StockBase;
import com.dalberix.android.helper.PostListHelper;
import com.dalberix.android.helper.PostListHelperInterface;
import com.dalberix.android.listener.PostMenuListener;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.stock.StockDetailActivity;
import com.dalberix.android.ui.adapter.ReplyListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.CircleImageView;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.android.util.ImageLoaderUtil;
import com.dalberix.android.util.TextUtil;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PostListHelperInterface because the PostListHelper created in buildContentView is
 * handed this activity and can call notifyPostChange on it.
 */
public class PostDetailActivity extends BaseQuActivity implements PostListHelperInterface{
	
	/**
	 * Intent extra keys read in buildContentView; POST_ID must be put as a long, since it is read
	 * with getLongExtra and falls back to 0 when absent.
	 */
	public static final String POST_ID = "POST_ID";
	public static final String POST_CAN_BE_DELETE = "POST_CAN_DELETE";
	
	/**
	 * Sent as pagecount. A response with at least this many replies is taken to mean more may
	 * follow, so pull-to-load is switched on.
	 */
	private static final int PAGE_COUNT = 20;

	private PostListHelper helper;
	private long topicId = 0;
	private boolean bDeletable = false;
	/**
	 * Page number that the next loadNextPage call requests. fetchData sets it to 2 because it
	 * always loads page 1 itself.
	 */
	private int nextPage = 0;
	
	private ReplyListAdapter listAdapter;
	private XListView mListView;
	//topic header
	private CircleImageView mPublisherHeadIv;// 发布者头像
    private TextView mPublisherNameTv;// 发布者姓名
    private TextView mPublishTimeTv;// 发表时间
    private ImageButton mDeleteBtn;// 删除按钮
    private TextView txPost;// 云瞳内容
    private TextView mCommentNumTv;// 云瞳评论数
    private TextView mPraiseNumTv;// 云瞳点赞数
    //bottom
    private LinearLayout llReply;
    private LinearLayout llLike;
    private ImageView imgLike;
    
    private FlierTitleBarLayout titleBarLayout;
    
    /**
     * Replies gathered so far. A page-1 response replaces the list, and later pages are appended
     * to it.
     */
    private List<Post> commentList;
	
    /**
     * Delete-confirmation views are inflated on first use and then reused; only the OK button's
     * tag changes between shows.
     */
    private View viewDeletePost; 
    private View viewDeleteReply;
    
    /**
     * Latest parsed response, null until the first successful page-1 response. Page-2-and-later
     * responses also replace it.
     */
    PostDetail postDetail;
    
	@Override
	protected int setContentLayout() {
		return R.layout.activity_post_detail;
	}

	@Override
	protected void buildContentView() {
		helper = new PostListHelper(mContext, this);
		// Sets menuListener as the next listener on the helper's menu listener, which
		// refreshListView later gives to the reply adapter, so reply menu clicks can be passed on
		// to menuListener.
		helper.getPostMenuListener().setNextListener(menuListener);
		
		Intent intent = getIntent();
    	if (null != intent) {
    		topicId = intent.getLongExtra(PostDetailActivity.POST_ID, 0);
    		bDeletable = intent.getBooleanExtra(PostDetailActivity.POST_CAN_BE_DELETE, false);
    	}
    	
    	titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar_dynamic_detail);
    	titleBarLayout.setTitleBarListener(titleBarListener);
    	
		// The header is inflated on its own and added as a list header, so it scrolls together
		// with the replies.
		View headView = getLayoutInflater().inflate(R.layout.layout_post_detail_header, null);
    	mPublisherHeadIv = (CircleImageView) headView.findViewById(R.id.iv_publisher_header);
    	mPublisherNameTv = (TextView) headView.findViewById(R.id.tv_publisher_name);
    	mPublisherHeadIv.setOnClickListener(clickListener);
    	mPublisherNameTv.setOnClickListener(clickListener);
    	mPublishTimeTv = (TextView) headView.findViewById(R.id.tv_publish_time);
    	mDeleteBtn = (ImageButton) headView.findViewById(R.id.ib_dynamic_del);
    	txPost = (TextView) headView.findViewById(R.id.tv_topic_content);
    	mCommentNumTv = (TextView) headView.findViewById(R.id.tv_comment_num);
    	mPraiseNumTv = (TextView) headView.findViewById(R.id.tv_praise_num);
    	
    	mListView = (XListView) findViewById(R.id.lv_comment_list);
    	// Pull-to-refresh is always on. Load-more starts off, and only the response handlers turn
    	// it on, when a full page came back.
    	mListView.setPullRefreshEnable(true);
    	mListView.setAutoLoadEnable(false);
    	mListView.setPullLoadEnable(false);
    	mListView.addHeaderView(headView);
    	mListView.setXListViewListener(refreshListener);
    	
    	llReply = (LinearLayout) findViewById(R.id.ll_reply_bottom);
    	llLike = (LinearLayout) findViewById(R.id.ll_like_bottom);
    	imgLike = (ImageView) findViewById(R.id.img_like_bottom);
    	llReply.setOnClickListener(clickListener);
    	llLike.setOnClickListener(clickListener);
    	imgLike.setOnClickListener(clickListener);
    	
    	// Called last, so every view field is assigned before any response can use it.
    	fetchData();
	}

	/**
	 * Requests the post together with reply page 1 under request type 2011. nextPage is set right
	 * after sending, so a refresh restarts paging from page 2.
	 */
	public void fetchData() {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_SOCIAL_TOPIC_DETAIL);
		attrs.setType(2011);
		attrs.setConverter(new ObjectConverter<PostDetail>(PostDetail.class));
		
		RequestParams params = new RequestParams();
		params.add("topicid", String.valueOf(topicId));
		params.add("pagecount", String.valueOf(PAGE_COUNT));
		params.add("commentpage", "1");
		attrs.setParams(params);

		HttpRequestHelper.excuteGetRequest(attrs, requestListener);
		nextPage = 2;
	}
	
	/**
	 * Requests the page held in nextPage under type 2012, whose response appends to commentList
	 * instead of replacing it.
	 */
	public void loadNextPage() {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_SOCIAL_TOPIC_DETAIL);
		attrs.setType(2012);
		attrs.setConverter(new ObjectConverter<PostDetail>(PostDetail.class));
		
		RequestParams params = new RequestParams();
		params.add("topicid", String.valueOf(topicId));
		params.add("pagecount", String.valueOf(PAGE_COUNT));
		params.add("commentpage", String.valueOf(nextPage));
		attrs.setParams(params);

		HttpRequestHelper.excuteGetRequest(attrs, requestListener);
		// The counter advances when the request is sent and steps back when it fails. For example,
		// after fetchData it is 2; this call requests page 2 and leaves it at 3.
		nextPage++;
	}
	
	@Override
	protected void initViewData() {
		
	}
	
	/**
	 * Fills the header from topic_info. A positive user_id means a user posted it, shown by
	 * nickname or, when the nickname is empty, by mobile. Otherwise the stock is shown instead, so
	 * stock_name "X" with stock_id 12 gives "X(12)", along with the stock avatar.
	 */
	private void loadHeaderView() {
		Post p = postDetail.topic_info;
		if (p.user_id > 0) {
			if (p.nickname.length() > 0) {
				mPublisherNameTv.setText(p.nickname);
			} else {
				mPublisherNameTv.setText(p.mobile);
			}
			ImageLoaderUtil.getImageLoader().displayImage(p.avatar, mPublisherHeadIv);
		} else {
			mPublisherNameTv.setText(p.stock_name + "(" + p.stock_id + ")");
			ImageLoaderUtil.getImageLoader().displayImage(p.stock_avatar, mPublisherHeadIv);
		}
		
		// liked equal to 1 selects the bottom like icon; any other value clears it.
		imgLike.setSelected(p.liked == 1 ? true : false);

        TextUtil.setUpPostText(txPost, p.text, p.atuids, p.product, p.stockcode, p.links);
        mCommentNumTv.setText(String.valueOf(p.comments_count));
        mPraiseNumTv.setText(String.valueOf(p.like_count));
        mPublishTimeTv.setText(TimeUtils.timeAgo(p.ctime));
        
        // Shows delete only when a positive logged-in user id equals the post's user_id, so a
        // login id of 0 hides it even when the post's user_id is also 0.
        if (postDetail.login_user_id > 0 && postDetail.login_user_id == p.user_id) {
        	mDeleteBtn.setVisibility(View.VISIBLE);
        	mDeleteBtn.setOnClickListener(clickListener);
        } else {
        	mDeleteBtn.setVisibility(View.GONE);
        }
	}
	
	//删除云瞳的弹出框
	private View.OnClickListener deletePostListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shared by both confirmation dialogs. On OK, a tag of 0 means the post dialog and
			// deletes topic_info's id; any other tag is a reply id. Cancel only reaches
			// dismissMenuDialog, which runs after every click.
			switch (v.getId()) {
			case R.id.btn_ok: {
				long postId = (Long) v.getTag();
				if (postId == 0) {
					deletePost(postDetail.topic_info.id, true);
				} else {
					deletePost(postId, false);
				}
				break;
			}
			default:
				break;
			}
			
			dismissMenuDialog();
		}
		
	};
	
	TitleBarListener titleBarListener = new TitleBarListener() {

		@Override
		public void onLeftClicked(int leftClickType, View view) {
			// The title bar's left button acts like the system back key, and the right button does
			// nothing.
			onBackPressed();
		}

		@Override
		public void onRightClicked(int RightClickType, View view) {
			
		}

	};

	
	PostMenuListener menuListener = new PostMenuListener() {

		@Override
		public void onMenuClicked(View v, Post comment) {
			// Only the reply's delete icon is handled; any other menu view is ignored.
			switch (v.getId()) {
		        case R.id.image_delete: {
		            showDeleteReplyDialog(comment.id);
		            break;
		        }
            }
		}
		
	};

	/**
	 * Called on every success and failure, so neither the refresh spinner nor the load-more
	 * spinner is left running.
	 */
	private void resetListViewLoadStatus() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	private void refreshListView() {
		// The header is redrawn on every response because each one carries fresh topic_info,
		// including its like and comment counts.
		loadHeaderView();
		// The adapter is built on the first successful response. Later responses hand it the
		// accumulated list, which may be its own list, so it is set rather than copied.
		if (null == listAdapter) {
			listAdapter = new ReplyListAdapter(this, commentList, postDetail.login_user_id);
			listAdapter.setMenuListener(helper.getPostMenuListener());
			mListView.setAdapter(listAdapter);
		} else {
			listAdapter.refreshListView(commentList);
		}
	}
	
	XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Pull-down reloads page 1 and resets paging; pull-up fetches the page in nextPage.
			fetchData();
		}

		@Override
		public void onLoadMore() {
			loadNextPage();
		}
	};
	
	/**
	 * 点赞接口
	 */
	
	private void like() {
		// Posts the post id under type 2020. The local like state and count change only when the
		// success response arrives.
		Post post = postDetail.topic_info;
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_SOCIAL_TOPIC_LIKE);
        attrs.setType(2020);
        attrs.setConverter(new GeneralConverter());

        RequestParams params = new RequestParams();
        params.add("topicid", String.valueOf(post.id));

        attrs.setParams(params);
        HttpRequestHelper.excutePostRequest(attrs, requestListener);
	}
	
	/**
	 * 取消点赞接口
	 */
	private void dislike() {
		// Uses type 2021, which the response handler treats together with 2020.
		Post post = postDetail.topic_info;
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_SOCIAL_TOPIC_UNLIKE);
        attrs.setType(2021);
        attrs.setConverter(new GeneralConverter());
        
        RequestParams params = new RequestParams();
        params.add("topicid", String.valueOf(post.id));
        
        attrs.setParams(params);
        HttpRequestHelper.excutePostRequest(attrs, requestListener);
	}

	private void showDeletePostDialog(long postId) {
		// The OK tag is reset to 0 on every show because the same button may be reused; 0 tells
		// deletePostListener to delete the post itself.
		if (null == viewDeletePost) {
			viewDeletePost = (View) getLayoutInflater().inflate(R.layout.layout_delete_post, null);
			
			Button btnOk = (Button) viewDeletePost.findViewById(R.id.btn_ok);
			Button btnCancel = (Button) viewDeletePost.findViewById(R.id.btn_cancel);
			btnOk.setTag(Long.valueOf(0));
			btnOk.setOnClickListener(deletePostListener);
			btnCancel.setOnClickListener(deletePostListener);
		} else {
			Button btnOk = (Button) viewDeletePost.findViewById(R.id.btn_ok);
			btnOk.setTag(Long.valueOf(0));
		}
		
		showMenuDialog(viewDeletePost, true);
	}
	
	private void showDeleteReplyDialog(long postId) {
		// The reply id is stored in the OK button tag, overwriting the previous one, so the reused
		// dialog deletes the reply it was last opened for.
		if (null == viewDeleteReply) {
			viewDeleteReply = (View) getLayoutInflater().inflate(R.layout.layout_delete_reply, null);
			
			Button btnOk = (Button) viewDeleteReply.findViewById(R.id.btn_ok);
			Button btnCancel = (Button) viewDeleteReply.findViewById(R.id.btn_cancel);
			btnOk.setTag(Long.valueOf(postId));
			btnOk.setOnClickListener(deletePostListener);
			btnCancel.setOnClickListener(deletePostListener);
		} else {
			Button btnOk = (Button) viewDeleteReply.findViewById(R.id.btn_ok);
			btnOk.setTag(Long.valueOf(postId));
		}
		
		showMenuDialog(viewDeleteReply, true);
	}
	
	/**
	 * 删除云瞳,回复
	 */
	public void deletePost(long postId, boolean isPost) {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_SOCIAL_TOPIC_DELETE);
        // Post and reply deletion share one endpoint. Only the request type differs, and it tells
        // the handler whether to close the screen (2019) or reload replies (2030).
        if (isPost) {
        	attrs.setType(2019);
        } else {
        	attrs.setType(2030);
        }
        attrs.setConverter(new GeneralConverter());
        
        RequestParams params = new RequestParams();
        params.add("topicid", String.valueOf(postId));
        
        attrs.setParams(params);
        HttpRequestHelper.excutePostRequest(attrs, requestListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ignores all clicks until the first page-1 success, since every case reads
			// postDetail.topic_info.
			if (null == postDetail) {
				return;
			}
			switch (v.getId()) {
			case R.id.img_like_bottom:
			case R.id.ll_like_bottom: {
				// The request is chosen from the current liked flag: 1 sends the unlike request,
				// and any other value sends like.
				if (postDetail.topic_info.liked == 1){
					dislike();
				} else {
					like();
				}
				break;
			}
			case R.id.ll_reply_bottom: {
				// Opens PostActivity with POST_TYPE 1 and this post's id as the post to reply to.
				Intent i = new Intent(mContext, PostActivity.class);
				i.putExtra("POST_TYPE", 1);
				i.putExtra("POST_ID_TO_REPLY", postDetail.topic_info.id);
				startActivity(i);
				break;
			}
			case R.id.iv_publisher_header:
			case R.id.tv_publisher_name: {
				// Uses the same user_id test as the header. A user opens their homepage; a stock
				// opens StockDetailActivity with a one-item list at index 0.
				if (postDetail.topic_info.user_id > 0) {
					Intent intent = new Intent(mContext, PersonalHomepageActivity.class);
					intent.putExtra("USER_ID", String.valueOf(postDetail.topic_info.user_id));
					startActivity(intent);
				} else {
					Intent i = new Intent(mContext, StockDetailActivity.class);
					ArrayList<StockBase> stockList = new ArrayList<StockBase>();
					stockList.add(new StockBase(postDetail.topic_info.stock_id, postDetail.topic_info.stock_name));
					i.putParcelableArrayListExtra("STOCK_LIST", stockList);
					i.putExtra("STOCK_INDEX", 0);
					startActivity(i);
				}
				break;
			}
			case R.id.ib_dynamic_del: {
				showDeletePostDialog(postDetail.topic_info.id);
				break;
			}
			default: {
				break;
			}
			}
		}

	};
	
	/**
	 * 各种请求的回调
	 */
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onStart(int reqType) {
			// Every request shows a progress dialog, and both success and failure dismiss it.
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(int reqType, String errMsg) {
			dismissProgressDialog();
			resetListViewLoadStatus();
			// Only load-more failures step back. For example, a failed page-3 request moves
			// nextPage from 4 back to 3, so the next pull asks for page 3 again.
			if (reqType == 2012) {
				nextPage--;
			}
			showToast(errMsg);
		}

		@Override
		public void onSuccess(int reqType, RequestTResult result) {
			dismissProgressDialog();
			resetListViewLoadStatus();
			switch (reqType) {
		        case 2011: {
		        	if (result.isSuccess()) {
		        		postDetail = (PostDetail) result.getT();
				        // commentList takes the response's own list, or an empty one when it is
				        // null, so a page-1 response drops replies loaded before.
				        commentList = postDetail.comment_list;
				        if (null == commentList) {
				        	commentList = new ArrayList<Post>();
				        }
				        // With PAGE_COUNT 20, a page of 20 replies turns load-more on and a page
				        // of 19 turns it off.
				        if (commentList.size() >= PAGE_COUNT) {
				        	mListView.setPullLoadEnable(true);
				        } else {
				        	mListView.setPullLoadEnable(false);
				        }
		        		refreshListView();
				        mListView.setRefreshTime(TimeUtils.getCurrentTime());
		        	} else {
		        		showToast(result.getMsg());
		        	}
		        	break;
		        }
		        case 2012: {
		        	if (result.isSuccess()) {
		        		// postDetail is replaced so the header shows the latest post data while
		        		// replies keep accumulating. When comment_list is null, nothing is
		        		// appended and the load-more setting stays as it was.
		        		postDetail = (PostDetail) result.getT();
				        if (null == commentList) {
				        	commentList = new ArrayList<Post>();
				        }
				        if (null != postDetail.comment_list) {
					        if (postDetail.comment_list.size() >= PAGE_COUNT) {
					        	mListView.setPullLoadEnable(true);
					        } else {
					        	mListView.setPullLoadEnable(false);
					        }
		        			commentList.addAll(postDetail.comment_list);
				        }
		        		refreshListView();
		        	} else {
		        		// A failure reported by the server also steps the counter back, the same
		        		// as a failed request in onFailed.
		        		nextPage--;
		        		showToast(result.getMsg());
		        	}
		        	break;
		        }
		        case 2020:
		        case 2021: {
		        	if (!result.isSuccess()) {
		        		showToast(result.getMsg());
		        		break;
		        	}
		        	// Flips the local state by reading the current liked flag, not the request
		        	// type. liked 0 with like_count 5 becomes liked 1 with 6; liked 1 with 0
		        	// becomes liked 0 and stays at 0.
		        	Post p = postDetail.topic_info;
		        	if (p.liked == 1) {
		        		p.like_count = p.like_count > 0 ? p.like_count - 1 : 0;
		        		p.liked = 0;
		        	} else {
		        		p.like_count++;
		        		p.liked = 1;
		        	}
		        	imgLike.setSelected(p.liked == 1 ? true : false);
		        	mPraiseNumTv.setText(String.valueOf(p.like_count));
		        	break;
		        }
		        case 2019: {
		        	if (result.isSuccess()) {
		        		// Once the post itself is deleted, this screen closes.
		        		finish();
		        	} else {
		        		showToast(result.getMsg());
		        	}
		            break;
		        }
		        case 2030: {
		        	if (result.isSuccess()) {
		        		// After a reply is deleted, page 1 is reloaded, which replaces commentList
		        		// and resets nextPage to 2.
		        		fetchData();
		        	} else {
		        		showToast(result.getMsg());
		        	}
		            break;
		        }
			}
		}
		
	};

	@Override
	public void notifyPostChange(View v) {
		if (null != listAdapter) {
			listAdapter.notifyDataSetChanged();
		}
	}

}
