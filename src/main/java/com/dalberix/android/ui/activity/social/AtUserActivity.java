/*
 * Lets the user pick someone to mention: it loads the logged-in user's following list, searches
 * users by keyword as the search box changes, and returns the tapped user's nickname to the caller
 * as an OK result before finishing. Both lists arrive through the one responseListener, which
 * tells them apart by request type (2004 following, 2013 search). followList keeps the following
 * list for the session, while userList is whatever the list shows now. Clearing the keyword swaps
 * the cached following list back in without a request.
 */
package com.dalberix.android.ui.activity.social;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.user.FollowerInfo;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.FollowListAdapter;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.LatestRequest;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.List;

public class AtUserActivity extends BaseQuActivity implements View.OnClickListener {

	private ImageButton mRebackBtn;
	private EditText mSearchEt;
	private XListView listView;
	private FollowListAdapter userAdapter;
	/**
	 * followList is set only by the 2004 reply and serves as the fallback; userList points either
	 * at it or at the latest search result, and is what refreshListView shows.
	 */
	private List<FollowerInfo> followList, userList;
	private final LatestRequest searches = new LatestRequest();	// 只保留最近一次搜索的结果
	
	/**
	 * Runs on Enter key-up. The TextWatcher has already searched on each edit, so Enter sends the
	 * search for the current keyword again. An empty keyword restores the cached following list,
	 * or does nothing if that list has not arrived yet.
	 */
	View.OnKeyListener keyListener = new View.OnKeyListener() {  
	    public boolean onKey(View v, int keyCode, KeyEvent event) {  
	    	if((event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER )){
	            String key = getTextViewValue(mSearchEt);
	            key = key.trim();
	            if(key.length() == 0){
	            	if(followList != null) {
		            	userList = followList;
			            refreshListView();
	            	}
	            } else {
		            searchUsersByKey(key);	            	
	            }
	        }  
	        // Returning false leaves the key event unconsumed, so the EditText still handles it
	        // normally.
	        return false;  
	    }  
	};  
	
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
            // The text is trimmed first, so whitespace-only input such as "  " counts as empty and
            // restores the following list instead of searching.
            String key = s.toString();
            key = key.trim();
            if(key.length() == 0){
            	// forget() runs before the following list is restored, so the LatestRequest stops
            	// tracking the last search and a late reply to the old keyword does not replace
            	// the restored list.
            	searches.forget();
            	if(followList != null) {
	            	userList = followList;
		            refreshListView();
            	}
            } else {
	            searchUsersByKey(key);            	
            }
		}
	};
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// position is offset by 1 to map a list row to an adapter index, so row 1 selects
				// item 0. A row that maps to no item throws, and the empty catch leaves the screen
				// open.
				FollowerInfo user = (FollowerInfo) userAdapter.getItem(position - 1);
				Intent resultIntent = new Intent();
				// The caller reads the chosen user's nickname from the NICK_NAME extra of this OK
				// result.
				resultIntent.putExtra("NICK_NAME", user.nickname);
				setResult(RESULT_OK, resultIntent);
				finish();
			} catch (Exception e) {
			}
		}
	};
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_at_user;
	}

	@Override
	protected void buildContentView() {
		mRebackBtn = (ImageButton) findViewById(R.id.ib_reback);
        mRebackBtn.setOnClickListener(this); 
        
        mSearchEt = (EditText) findViewById(R.id.et_user_search);
        mSearchEt.setOnKeyListener(keyListener);
        mSearchEt.addTextChangedListener(watcher);
        
        //列表数据
        listView = (XListView) findViewById(R.id.lv_user_select);
        // All list gestures are off; the list changes only through the following fetch, searches
        // and clearing the keyword.
        listView.setPullRefreshEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setPullLoadEnable(false);
    	listView.setOnItemClickListener(itemClickListener);

        fetchData();
	}
	
	@Override
	protected void initViewData() {
	}

	/**
     * 取得数据
     */
    private void fetchData() {
    	//登录了？
        if (!QuApplication.instance().isLogout()) {
        	// Only reached when logged in; otherwise followList stays null and only searches fill
        	// the list.
        	RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        	attrs.setUrl(Constants.URL_UC_FOLLOWING_LIST);
        	attrs.setType(2004);
        	// The converter reads the array under the follow_list key of the response into a
        	// FollowerInfo list, which onSuccess gets through getT().
        	attrs.setConverter(new ObjectListWithTagConverter<FollowerInfo>(new TypeToken<ArrayList<FollowerInfo>>(){}.getType(), "follow_list"));
        	HttpRequestHelper.excutePostRequest(attrs, responseListener);
        }
    }
    
    /**
     * Sends the keyword as a GET parameter with type 2013; the reply's user_list array becomes the
     * new userList.
     */
    private void searchUsersByKey(String key) {
    	RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
    	attrs.setUrl(Constants.URL_SOCIAL_USER_SEARCH);
    	attrs.setType(2013);
    	RequestParams params = new RequestParams();
		params.put("keyword", key);
		attrs.setParams(params);
    	attrs.setConverter(new ObjectListWithTagConverter<FollowerInfo>(new TypeToken<ArrayList<FollowerInfo>>(){}.getType(), "user_list"));
    	// searches.next wraps responseListener, making this the newest request the LatestRequest
    	// tracks; replies to older keywords end in onCancle.
    	HttpRequestHelper.excuteGetRequest(attrs, searches.next(responseListener));
    }
	
	/**
	 * 刷新LISTVIEW
	 */
	private void refreshListView() {
		// The adapter is built on the first list shown; later lists go to the same adapter instead
		// of a new one.
		if(userAdapter == null) {
			userAdapter = new FollowListAdapter(this, userList);
			listView.setAdapter(userAdapter);
		} else {
			userAdapter.refreshListView(userList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_reback:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>(){
        @Override
        public void onStart(int type) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }
        
        @Override
        public void onCancle(int type) {
            // A reply to an earlier keyword no longer replaces the list.
            dismissProgressDialog();
        }
        
        public void onFailed(int type, String errorMsg){
            dismissProgressDialog();
            showToast(errorMsg);
        }
        
        @Override
        public void onSuccess(int type, RequestTResult t) {
            dismissProgressDialog();
            switch (type) {
            
            //获取关注数据
            case 2004:
                // A failed following fetch is dropped silently, unlike a failed search.
                if (t.isSuccess()) {
                	//获取到数据
                	followList = (List<FollowerInfo>) t.getT();
                	// Showing the following list also replaces any search result already on
                	// screen.
                	userList = followList;
                	refreshListView();
                }
                break;
                
            //获取搜索数据
            case 2013:
                if (t.isSuccess()) {
                	//获取到数据
                	userList = (List<FollowerInfo>) t.getT();
                	// A null result becomes an empty list, so a search with no match clears the
                	// rows instead of keeping the previous ones.
                	if(userList == null) {
                		userList = new ArrayList<FollowerInfo>();
                	}
                	refreshListView();
                } else {
                	// Code 10003 is handled as not logged in: the app is marked logged out, so a
                	// later fetchData skips the following request.
                	if(t.getCode() == 10003) {
                        showToast("请先登录");
                        QuApplication.instance().setLogout(true);
                	} else {	                	
                		showToast(t.getMsg());
                	}
                }
                break;
                
            default:
                break;
            }
        }
    };
}
