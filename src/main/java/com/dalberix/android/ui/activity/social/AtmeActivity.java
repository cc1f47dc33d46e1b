/*
 * Shows the posts in which the logged-in user is mentioned, a page of PAGE_COUNT at a time from
 * one endpoint. loadData asks for the first page (type 2009, maxid 0) and replaces postList.
 * loadMore passes the id of the last loaded post as maxid (type 2010) and appends the reply. Both
 * replies go through requestListener, which stops the list's loading indicators, enables load-more
 * only after a full page, and redraws through refreshPostListView. refreshPostListView also moves
 * the minPostId cursor. A 10003 reply to the first page asks for login, and onLogin then reloads
 * or closes the screen.
 */
package com.dalberix.android.ui.activity.social;

import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.social.Post;
import com.dalberix.android.helper.PostListHelper;
import com.dalberix.android.helper.PostListHelperInterface;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.PostListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @我的话题列表界面
 * 
 */
public class AtmeActivity extends BaseQuActivity implements PostListHelperInterface {

	/**
	 * Page size sent as pagecount; a reply with at least this many posts is taken to mean more may
	 * follow.
	 */
	private static final int PAGE_COUNT = 20;
	
	private List<Post> postList;
	private PostListAdapter listAdapter;
	private FlierTitleBarLayout titleBarLayout;
	private XListView listView;
	
	/**
	 * Id of the last post in postList, sent as maxid by loadMore; 0 until a non-empty list has
	 * been shown.
	 */
	private long minPostId = 0;
	
	PostListHelper helper;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_at_me;
	}

	@Override
	protected void buildContentView() {
		// The helper gets this activity as its PostListHelperInterface and supplies the post menu
		// listener the adapter uses.
		helper = new PostListHelper(mContext, this);
		//titlebar
		titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setTitleBarListener(titleBarListener);
		//下拉列表
    	listView = (XListView) findViewById(R.id.list_posts);
		// Only pull-to-refresh starts enabled; load-more waits until a page comes back full.
		listView.setPullRefreshEnable(true);
    	listView.setPullLoadEnable(false);
    	listView.setAutoLoadEnable(false);
    	listView.setXListViewListener(refreshListener);
    	
    	//加载数据
    	loadData();
	}

	@Override
	protected void initViewData() {
	}

	@Override
	public void onLogin(boolean bSucc) {
		// A successful login retries the first page; otherwise the screen closes.
		if(bSucc) {
			//获取数据
			loadData();
		} else {
		    finish();
		} 
	}
	
	//TITLEBAR LISTENER
	TitleBarListener titleBarListener = new TitleBarListener() {
		
		@Override
		public void onRightClicked(int menuType, View menuView) {
		}
		
		@Override
		public void onLeftClicked(int menuType, View menuView) {
			onBackPressed();
		}
	};

	//LIST REFRESH LISTENER
	XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			// Pull-to-refresh reloads from the first page, replacing any pages appended by
			// loadMore.
			loadData();
		}
		
		@Override
		public void onLoadMore() {
			loadMore();
		}
	};

    /**
     * 取得数据
     */
    public void loadData() {
    	RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
    	attrs.setUrl(Constants.URL_SOCIAL_TOPIC_ATME);
    	attrs.setType(2009);
    	attrs.setConverter(new ObjectListWithTagConverter<Post>(new TypeToken<ArrayList<Post>>(){}.getType(), "topic_list"));
    	RequestParams params = new RequestParams();
    	params.add("pagecount", String.valueOf(PAGE_COUNT));
    	// loadData always sends maxid 0, whereas loadMore sends minPostId as the cursor.
    	params.add("maxid", "0");
    	attrs.setParams(params);
    	HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }
    
    /**
     * 加载更多数据
     */
    public void loadMore() {
    	//获取@我登录数据
    	RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
    	attrs.setUrl(Constants.URL_SOCIAL_TOPIC_ATME);
    	attrs.setType(2010);
    	attrs.setConverter(new ObjectListWithTagConverter<Post>(new TypeToken<ArrayList<Post>>(){}.getType(), "topic_list"));
    	RequestParams params = new RequestParams();
    	params.add("pagecount", String.valueOf(PAGE_COUNT));
    	// Example: if the shown list ends with post id 981, minPostId is 981 and this request
    	// sends maxid=981.
    	params.add("maxid", String.valueOf(minPostId));
    	attrs.setParams(params);
    	HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }
	
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>(){
		
        @Override
        public void onStart(int type) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }
        
        @Override
        public void onFailed(int type, String errMsg){
        	// Both indicators stop on failure as on success, so the list never stays in a loading
        	// state after a reply.
        	resetListViewLoadStatus();
            dismissProgressDialog();
            showToast(errMsg);
        }
        
        @Override
        public void onSuccess(int type, RequestTResult t) {
        	resetListViewLoadStatus();
            dismissProgressDialog();
            
            switch (type) {
            
            //获取@我数据
            case 2009:
                if (t.isSuccess()) {
                	//获取到数据
                	postList = (List<Post>) t.getT();
            		// A null page is treated as empty, which keeps load-more off and lets the
            		// empty view show.
            		if(postList == null) {
            			postList = new ArrayList<Post>();
            		}
            		// Example: a page of 20 posts enables load-more; a page of 13 disables it as
            		// the last page.
            		if(postList.size() >= PAGE_COUNT) {
            			listView.setPullLoadEnable(true);
            		} else {
	            		listView.setPullLoadEnable(false);
            		}
        			
        			refreshPostListView();
            		listView.setRefreshTime(TimeUtils.getCurrentTime());
                } else {
                	if(t.getCode() == 10003) {
                        // For code 10003 the first page calls requestLogin instead of showing the
                        // server message.
                        requestLogin();
                	} else {	                	
                		showToast(t.getMsg());
                	}
                }
                break;
                
            //加载更多数据
            case 2010:
                if (t.isSuccess()) {
                	//获取到数据
                	List<Post> morePostList = (List<Post>) t.getT();
                	if(postList == null) {
            			postList = new ArrayList<Post>();
            		}
                	// A null extra page appends nothing and leaves the load-more setting as it
                	// was, but the list is still redrawn.
                	if(morePostList != null) {
                		if(morePostList.size() >= PAGE_COUNT) {
                			listView.setPullLoadEnable(true);
                		} else {
    	            		listView.setPullLoadEnable(false);
                		}
                		postList.addAll(morePostList);
                	}
                	
                	refreshPostListView();
                } else {
                	showToast(t.getMsg());
                }
                break;

            default:
                break;
            }
        }
    };
	
	/**
	 * 设置下拉列表刷新状态
	 */
	private void resetListViewLoadStatus() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	private void refreshPostListView() {
		if(listAdapter == null) {
			// The adapter, its menu listener and the empty view are set up once, on the first
			// successful reply; later replies refresh the existing adapter with postList.
			listAdapter = new PostListAdapter(mContext, postList, false, false);
			listView.setAdapter(listAdapter);
			listAdapter.setMenuListener(helper.getPostMenuListener());
			
			LinearLayout llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
			listView.setEmptyView(llEmpty);
		} else {
			listAdapter.refreshListView(postList);	
		}
		
		//确定最小的postid
		if(postList != null && postList.size() > 0) {
			// The cursor comes from the last post in postList; an empty list leaves the previous
			// minPostId unchanged.
			Post p = postList.get(postList.size() - 1);
			minPostId = p.id;
		}
	}

	@Override
	public void notifyPostChange(View v) {
		// Redraws the rows in place after a post changes; does nothing before the first reply has
		// created the adapter.
		if(listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}
}
