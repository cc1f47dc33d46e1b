/*
 * Shows a paged list of posts for one project, chosen by the SIMU_ID extra, and lets the user pull
 * to refresh, load more pages, or open PostActivity to write a post. buildContentView reads the
 * extras, wires the views and calls fetchData for the first page. fetchData and loadMore both send
 * a GET to the same topic list URL, and one shared listener tells their results apart by request
 * type. refreshPostListView builds the adapter on the first result and stores the last post's id
 * in minPostId, which loadMore later sends as maxid. PostListHelper gets this activity as its
 * callback, so post menu actions can redraw the list through notifyPostChange.
 */
package com.dalberix.android.ui.activity.social;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.dalberix.android.ui.widget.CircleImageView;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 *	社区发言
 */
public class ProjectPostListActivity extends BaseQuActivity implements PostListHelperInterface {
	
	/**
	 * Page size sent as pagecount. A response with at least this many posts is taken to mean more
	 * may follow, so load-more is switched on.
	 */
	private static final int PAGE_COUNT = 20;
	/**
	 * Held per instance, so each open list keeps its own value. It holds the id of the
	 * last post shown and is sent as maxid when the next page is loaded.
	 */
	private long minPostId = 0;
	
	private XListView listView;
	private PostListAdapter listAdapter;
	private List<Post> postList;
	private RelativeLayout mCommentLine;
	private long simuId = 0;
	private String simuTitle = "";
	
	private FlierTitleBarLayout titleBarLayout;

	private PostListHelper helper;
	@Override
	protected int setContentLayout() {
		
		return R.layout.activity_project_post_list;
		
	}

	@Override
	protected void buildContentView() {
		
		helper = new PostListHelper(mContext,this);
		
		Intent intent = getIntent();
		if( intent != null ){
			// A missing id falls back to 0 and a missing title to an empty string, so the title
			// bar and later requests never get a null title.
			simuId = intent.getLongExtra("SIMU_ID", 0);
			simuTitle = intent.getStringExtra("SIMU_TITLE");
			if( simuTitle == null ){
				simuTitle = "";
			}
		}
		
		//init titlebar
		titleBarLayout = (FlierTitleBarLayout)findViewById(R.id.title_bar);
		titleBarLayout.setTitleBarListener(titleBarListener);
		titleBarLayout.getmCenterTextView().setText(simuTitle);
		
		listView = (XListView)findViewById(R.id.list_posts);
		listView.setPullRefreshEnable(true);
		// Load-more starts off and is only enabled once a full first page arrives.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(refreshListener);
		
		
		// Clears the avatar when a row is recycled, so a reused row starts without the previous
		// row's picture.
		listView.setRecyclerListener(new AbsListView.RecyclerListener() {
			
			@Override
			public void onMovedToScrapHeap(View view) {
				CircleImageView avatar = (CircleImageView)view.findViewById(R.id.image_avatar);
				if( avatar != null ){
					avatar.setImageDrawable(null);
				}
				
			}
		});
		
		//底部评论
		mCommentLine = (RelativeLayout)findViewById(R.id.rl_crown_footer);
		mCommentLine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // Passes the same project id and title on to PostActivity.
			    Intent intent = new Intent(mContext, PostActivity.class);
			    intent.putExtra("SIMU_ID", simuId);
			    intent.putExtra("SIMU_TITLE", simuTitle);
			    
			    startActivity(intent);				
			}
		});
		
		// The first page is requested as soon as the views are wired; initViewData adds nothing
		// here.
		fetchData();
		
	}

	@Override
	protected void initViewData() {
		
		
		
		
	}
	
	TitleBarListener titleBarListener = new TitleBarListener() {
		
		@Override
		public void onRightClicked(int nId, View view) {
		}
		
		@Override
		public void onLeftClicked(int nId, View view) {
			onBackPressed();
		}
	};
	
	public void fetchData(){
		RequestAttributes<RequestTResult> attributes = new RequestAttributes<RequestTResult>(mContext);
		attributes.setUrl(Constants.URL_SOCIAL_PROJECT_TOPIC_LIST);
		// Type 2017 marks a first-page request; onSuccess uses it to replace the list rather than
		// append to it.
		attributes.setType(2017);
	    
		final Type type = new TypeToken<ArrayList<Post>>(){}.getType();
		attributes.setConverter(new ObjectListWithTagConverter<Post>(type, "topic_list"));
		
		RequestParams params = new RequestParams();
		params.add("id", String.valueOf(simuId));
		params.add("pagecount", String.valueOf(PAGE_COUNT));
		// maxid 0 asks for the first page, whatever was loaded before.
		params.add("maxid", "0");

		attributes.setParams(params);
		
		HttpRequestHelper.excuteGetRequest(attributes, requestListener);
	}
	
	public void loadMore(){
		RequestAttributes<RequestTResult> attributes = new RequestAttributes<RequestTResult>(mContext);
		attributes.setUrl(Constants.URL_SOCIAL_PROJECT_TOPIC_LIST);
		// Type 2018 marks a next-page request, whose posts are appended to the current list.
		attributes.setType(2018);
	    
		final Type type = new TypeToken<ArrayList<Post>>(){}.getType();
		attributes.setConverter(new ObjectListWithTagConverter<Post>(type, "topic_list"));
		
		RequestParams params = new RequestParams();
		params.add("id", String.valueOf(simuId));
		params.add("pagecount", String.valueOf(PAGE_COUNT));
		// Example: if the list currently ends with a post of id 981, this page is requested with
		// maxid=981.
		params.add("maxid", String.valueOf(minPostId));

		attributes.setParams(params);
		
		HttpRequestHelper.excuteGetRequest(attributes, requestListener);
	}
	
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onStart(int nType) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(int nType, String msg) {
			dismissProgressDialog();
			// The pull header and footer are stopped on both failure and success, so the list
			// leaves its loading state either way.
			resetListViewLoadStatus();
			showToast(msg);
		}

		@Override
		public void onSuccess(int nType, RequestTResult result) {
			
			dismissProgressDialog();
			resetListViewLoadStatus();
			switch (nType) {
			case 2017:{
				if (result.isSuccess()) {
					postList = (List<Post>) result.getT();
					if( postList == null ){
						postList = new ArrayList<Post>();
					}
					// Example: 20 posts back enables load-more; 13 means the last page was
					// reached, so it is turned off.
					if( postList.size() >= PAGE_COUNT ){
						listView.setPullLoadEnable(true);
					}else{
						listView.setPullLoadEnable(false);
					}
	    	    	refreshPostListView();
	    	    	listView.setRefreshTime(TimeUtils.getCurrentTime());

				}else{
					showToast(result.getMsg());
				}
			}break;
			
			case 2018:{
				if (result.isSuccess()) {
					List<Post> tmp = (List<Post>) result.getT();
					// Covers a load-more result arriving before any first page was stored.
					if( postList == null ){
						postList = new ArrayList<Post>();
					}
					// A null page adds nothing and leaves the load-more setting as it was.
					if( tmp != null ){
						if( tmp.size() >= PAGE_COUNT ){
							listView.setPullLoadEnable(true);
						}else{
							listView.setPullLoadEnable(false);
						}
						
						postList.addAll(tmp);
					}
	    	    	refreshPostListView();

				}else{
					showToast(result.getMsg());
				}
			}break;
			
			}
			
		}};

		XListView.IXListViewListener refreshListener = new XListView.IXListViewListener(){

			@Override
			public void onRefresh() {
				
				fetchData();
				
			}

			@Override
			public void onLoadMore() {
				
				loadMore();
				
			}
			
		};
		
		private void resetListViewLoadStatus(){
			listView.stopRefresh();
			listView.stopLoadMore();
		}

		/**
		 * Creates the adapter, menu listener and empty view only on the first call; later calls
		 * hand the current postList to the existing adapter.
		 */
		private void refreshPostListView(){
			if(listAdapter == null){
				listAdapter = new PostListAdapter(mContext, postList, false, true);
				listView.setAdapter(listAdapter);
				listAdapter.setMenuListener(helper.getPostMenuListener());
				LinearLayout llEmpty = (LinearLayout)findViewById(R.id.ll_empty);
				listView.setEmptyView(llEmpty);
			}else{
				listAdapter.refreshListView(postList);
			}
			
			// Stores the last post's id as the cursor for the next loadMore; an empty list keeps
			// the previous cursor.
			if( postList != null && postList.size() > 0 ){
				Post p = postList.get(postList.size() - 1);
				minPostId = p.id;
			}
		}

		@Override
		public void notifyPostChange(View anchor) {
			if( listAdapter != null ){
				listAdapter.notifyDataSetChanged();
			}
		}
		
}
