/*
 * Shows a fixed list of PeiziInfo entries passed in as JSON, without any network request.
 * buildContentView parses the "peizi_list" intent extra with Gson and wires up the views.
 * initViewData then hands the parsed list to the adapter, so it depends on buildContentView having
 * run first. Every pull gesture is disabled, and the title bar's left button goes back.
 */
package com.dalberix.android.ui.activity.wealth;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.R;
import com.dalberix.android.entity.PeiziInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.WealthPeiziAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;

import java.util.List;

public class WealthPeiziActivity extends BaseQuActivity {

	private XListView		mPeiziListView;
	private FlierTitleBarLayout	mTitleBarLayout;
	private List<PeiziInfo>	peiziList;
	// adapter
	private WealthPeiziAdapter	peiziListAdapter;
	protected int			currentPage	= 1;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_wealth_peizi;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void buildContentView() {
		// A missing "peizi_list" extra throws on toString; JSON that does not parse makes Gson
		// throw before any view is set up.
		String peizilist_str = getIntent().getExtras().get("peizi_list").toString();
		Gson g = new Gson();
		// The anonymous TypeToken subclass keeps the generic List<PeiziInfo> type available for
		// Gson at runtime.
		peiziList = g.fromJson(peizilist_str, new TypeToken<List<PeiziInfo>>() {
		}.getType());
		mTitleBarLayout = (FlierTitleBarLayout)findViewById(R.id.wealth_peizilist_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);

		mPeiziListView = (XListView)findViewById(R.id.wealth_peizilist_view);
		// The data is fixed at launch, so refresh, load-more and auto-load are all turned off.
		mPeiziListView.setPullRefreshEnable(false);
		mPeiziListView.setPullLoadEnable(false);
		mPeiziListView.setAutoLoadEnable(false);
	}

	@Override
	protected void initViewData() {
		refreshFundListView();
	}

	TitleBarListener	titleBarListener	= new TitleBarListener() {

												@Override
												public void onRightClicked(int id, View view) {

												}

												@Override
												public void onLeftClicked(int id, View view) {
													onBackPressed();
												}

											};

	private void refreshFundListView() {
		// The adapter is created and attached on the first call; a later call would only hand it
		// the current list.
		if (peiziListAdapter == null) {
			peiziListAdapter = new WealthPeiziAdapter(this, peiziList);
			mPeiziListView.setAdapter(peiziListAdapter);
		}
		else {
			peiziListAdapter.refreshListView(peiziList);
		}
	}
}
