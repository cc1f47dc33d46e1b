/*
 * Searches users by keyword and lists them, opening a user's homepage on tap. A search request is
 * sent after each edit of the search field and also on Enter, whenever the trimmed text is not
 * empty. Every request reports to the one responseListener, which replaces userList and redraws
 * through refreshListView. The adapter is created on the first result and refreshed after that. A
 * not-logged-in result code sets the application's logout flag instead of updating the list.
 */
package com.dalberix.android.ui.activity.social;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchUserActivity extends BaseQuActivity implements View.OnClickListener{

	private FlierTitleBarLayout titleBarLayout;
	private EditText mSearchEt;
	
	private XListView listView;
	private FollowListAdapter userAdapter;
	private List<FollowerInfo> userList;
	
	View.OnKeyListener keyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acts only on the release of Enter, so one key press sends one search, not two.
			if( (event.getAction() == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ){
				String key = getTextViewValue(mSearchEt);
				key = key.trim();
				if( key.length() > 0 ){
					searchUsersByKey(key);
				}
				
			}
			// Returning false leaves the key event unconsumed, so the EditText still handles it.
			return false;
		}
		
	};
	
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Searches on every change, so typing "ann" sends three requests, for "a", "an" and
			// "ann"; text that is only whitespace sends none.
			String key = s.toString();
			key = key.trim();
			if( key.length() > 0 ){
				searchUsersByKey(key);
			}
			
		}
	};
	
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_search_user;
	}

	@Override
	protected void buildContentView() {
		
		//init titlebar
		titleBarLayout = (FlierTitleBarLayout)findViewById(R.id.title_bar);
		titleBarLayout.setTitleBarListener(titleBarListener);
		
		mSearchEt = (EditText)findViewById(R.id.et_user_search);
		mSearchEt.setOnKeyListener(keyListener);
		mSearchEt.addTextChangedListener(watcher);
		
		
		listView = (XListView)findViewById(R.id.lv_user_list);
		// The list shows a single result set with no paging, so pull refresh and loading more are
		// both off.
		listView.setPullRefreshEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(itemClickListener);
		
	}

	@Override
	protected void initViewData() {
		
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			try{
				// The adapter index is position minus one; if the lookup or cast throws, the click
				// is ignored.
				FollowerInfo user = (FollowerInfo)userAdapter.getItem(position - 1);
				
				Intent intent = new Intent(mContext, PersonalHomepageActivity.class);
				intent.putExtra("USER_ID", String.valueOf(user.user_id));
				startActivity(intent);
				
				// Closes the search screen once the homepage has been started.
				finish();
				
			}catch( Exception e ){
				
			}
			
			
		}
	};
	
	TitleBarListener titleBarListener = new TitleBarListener() {
		
		@Override
		public void onRightClicked(int nId, View view) {
		}
		
		@Override
		public void onLeftClicked(int nId, View view) {
			onBackPressed();
		}
	};
	
	
	private void searchUsersByKey(String key){
		RequestAttributes<RequestTResult> attributes = new RequestAttributes<RequestTResult>(mContext);
		attributes.setUrl(Constants.URL_SOCIAL_USER_SEARCH);
		attributes.setType(2013);

		RequestParams params = new RequestParams();
		// Both callers pass the keyword already trimmed and non-empty.
		params.put("keyword", key);
		
		attributes.setParams(params);
		Type type = new TypeToken<ArrayList<FollowerInfo>>(){}.getType();
		attributes.setConverter(new ObjectListWithTagConverter<FollowerInfo>(type, "user_list"));
		
		HttpRequestHelper.excuteGetRequest(attributes, responseListener);
	}
	
	
	QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onStart(int nType) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(int nType, String msg) {
			dismissProgressDialog();
			showToast(msg);
		}

		@Override
		public void onSuccess(int nType, RequestTResult result) {
			
			dismissProgressDialog();
			switch (nType) {
			case 2013:{
				
				if (result.isSuccess()) {
					
					// Each successful search replaces the whole list; a null result shows an empty
					// list.
					userList = (List<FollowerInfo>) result.getT();
					if( userList == null ){
						userList = new ArrayList<FollowerInfo>();
					}
					
					refreshListView();
					
				}else{

					// 10003: not logged in
					if( result.getCode() == 10003 ){
						showToast("请先登录");
						// Sets the application's logout flag; the list on screen is left as it
						// was.
						QuApplication.instance().setLogout(true);
					}else{
						showToast(result.getMsg());
					}
				}
			}break;
			}
			
		}};

	
	private void refreshListView(){
		if(userAdapter == null){
			userAdapter = new FollowListAdapter(this, userList);
			listView.setAdapter(userAdapter);
		}else{
			userAdapter.refreshListView(userList);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		// Only the back button id is handled; any other view passed here does nothing.
		if( id == R.id.ib_reback ){
			onBackPressed();
		}
		
		
	}
	
}
