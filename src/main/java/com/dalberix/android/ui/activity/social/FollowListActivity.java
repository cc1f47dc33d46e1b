/*
 * Shows either the users someone follows or their followers, picked by the LIST_TYPE intent extra,
 * for the user given in USER_ID. buildContentView reads the extras, sets the title, adds a spacer
 * header and sends one GET request. The reply's list fills a FollowListAdapter created on first
 * use, with an empty hint that matches the list type. Tapping a row opens that user's
 * PersonalHomepageActivity. Pull-to-refresh and load-more are off, so the list loads once per
 * screen.
 */
package com.dalberix.android.ui.activity.social;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.user.FollowerInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.FollowListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowListActivity extends BaseQuActivity {
	
	/**
	 * Extra keys and values set by the caller; any LIST_TYPE other than FOLLOWING_LIST is treated
	 * as the follower list throughout.
	 */
	public static final String LIST_TYPE = "LIST_TYPE";
	public static final int FOLLOWING_LIST = 1;
	public static final int FOLLOWER_LIST = 2;
	public static final String USER_ID = "USER_ID";

	private FlierTitleBarLayout mTitleBarLayout;
	private XListView mAttentionListView;
	private FollowListAdapter attentionAdatper;
	
	private int listType = FOLLOWING_LIST;
	/**
	 * Stays 0 when no USER_ID extra is given; loadData then sends no userid parameter.
	 */
	private long userId = 0;
	
	TitleBarListener titleBarListener = new TitleBarListener() {
		
		@Override
		public void onRightClicked(int menuType, View menuView) {
		}
		
		@Override
		public void onLeftClicked(int menuType, View menuView) {
			onBackPressed();
		}
	};
	
	/**
	 * Both callbacks are empty, matching the disabled pull-to-refresh and load-more.
	 */
	XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
		}
		
		@Override
		public void onLoadMore() {
		}
	};
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Rows before the data are skipped by subtracting headNum: 2 once an empty view has
			// been set, else 1. Example: with the empty view set, position 2 maps to adapter item
			// 0.
			int headNum = mAttentionListView.getEmptyView() != null ? 2 : 1;
			
			FollowerInfo follow = (FollowerInfo) attentionAdatper.getItem(position - headNum);
			
			Intent intent = new Intent(mContext, PersonalHomepageActivity.class);
			// The id is passed on as a String extra, though this screen reads its own USER_ID as a
			// long.
			intent.putExtra("USER_ID", String.valueOf(follow.user_id));
			startActivity(intent);
		}
	};

	@Override
	protected int setContentLayout() {
		return R.layout.activity_attention_list;
	}

	@Override
	protected void buildContentView() {
	    Intent intent = getIntent();
	    if(intent != null) {
	    	// Missing extras fall back to the following list and userId 0.
	    	listType = intent.getIntExtra(LIST_TYPE, FOLLOWING_LIST);
	    	userId = intent.getLongExtra(USER_ID, 0);
	    }
	    
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar_attention_list);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		
		if(listType == FOLLOWING_LIST) {
			mTitleBarLayout.getmCenterTextView().setText("全部关注");
		} else {
			mTitleBarLayout.getmCenterTextView().setText("粉丝  ");
		}
		
		mAttentionListView = (XListView) findViewById(R.id.lv_attention_list);
		mAttentionListView.setPullRefreshEnable(false);
		mAttentionListView.setPullLoadEnable(false);
		mAttentionListView.setAutoLoadEnable(false);
		mAttentionListView.setXListViewListener(refreshListener);
		mAttentionListView.setOnItemClickListener(itemClickListener);
		
		// A blank header 15dp high separates the title bar from the first row and counts as a list
		// row ahead of the data.
		LinearLayout seperateLine = new LinearLayout(this);
		seperateLine.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 15.0F)));
		mAttentionListView.addHeaderView(seperateLine);
		
		//加载
		loadData();
	}

	@Override
	protected void initViewData() {
	}
	
    /**
     * 取得数据
     */
    public void loadData() {
    	RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
    	// The list type picks the URL, the request type (2004 following, 2005 followers) and the
    	// response key the converter reads the list from.
    	attrs.setUrl(listType == FOLLOWING_LIST ? Constants.URL_UC_FOLLOWING_LIST : Constants.URL_UC_FOLLOWER_LIST);
    	attrs.setType(listType == FOLLOWING_LIST ? 2004 : 2005);
    	attrs.setConverter(new ObjectListWithTagConverter<FollowerInfo>(new TypeToken<ArrayList<FollowerInfo>>(){}.getType(), listType == FOLLOWING_LIST ? "follow_list" : "fans_list"));
    	
    	// Only a positive userId is sent; otherwise the request has no userid parameter.
    	if(userId > 0) {
    		RequestParams params = new RequestParams();
    		params.add("userid", "" + userId);
    		attrs.setParams(params);
    	}
    	
    	HttpRequestHelper.excuteGetRequest(attrs, responseListener);
    }

	private void refreshListView(List<FollowerInfo> list) {
		if(attentionAdatper == null) {
			// The first reply creates the adapter and attaches the empty view with a hint for the
			// list type; later calls only hand the new list to the adapter.
			attentionAdatper = new FollowListAdapter(this, list);
			mAttentionListView.setAdapter(attentionAdatper);
			
			//empty
			LinearLayout llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
			TextView txEmptyHint = (TextView) findViewById(R.id.text_empty_hint);
			txEmptyHint.setText(listType == FOLLOWING_LIST ? "没有关注的用户" : "没有粉丝");
			mAttentionListView.setEmptyView(llEmpty);
		} else {
			attentionAdatper.refreshListView(list);			
		}
	}
	
	QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>(){
		
		@Override
		public void onCancle(int id) {
			dismissProgressDialog();
		}
		
        @Override
        public void onStart(int type) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }
        
        public void onFailed(int type, String errorMsg){
            dismissProgressDialog();
            showToast(errorMsg);
        }
        
        @Override
        public void onSuccess(int type, RequestTResult t) {
            dismissProgressDialog();
            
            switch (type) {
            
            //获取关注/粉丝数据
            case 2004:
            // Following and follower replies are handled alike, since both carry a FollowerInfo
            // list.
            case 2005:
                if (t.isSuccess()) {
                	//获取到数据
                	List<FollowerInfo> list = (List<FollowerInfo>) t.getT();
            		
                	refreshListView(list);
                } else {
                	// A reply that is not a success shows the server message, and the list stays
                	// as it was.
                	showToast(t.getMsg());
                }
                break;
            default:
                break;
            }
        }
    };
			
}
