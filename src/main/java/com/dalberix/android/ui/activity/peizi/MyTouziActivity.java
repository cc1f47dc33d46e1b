/*
 * Shows a paged list of investment records under a header with total amount, total income and
 * average rate. buildContentView wires the pull-to-refresh list and its header, and initViewData
 * starts a page-1 refresh. Each load goes through loadTouziListInfo, which records loadType and
 * sends a GET tagged with type 124. requestListener then stops the list's indicator, fills the
 * header and passes the rows to parseTouziListInfo, which replaces or appends to touziList and
 * hands it to the adapter. loadType decides replace versus append and which indicator stops, and
 * currentPage is what the next load-more builds on.
 */
package com.dalberix.android.ui.activity.peizi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.InvestInfo;
import com.dalberix.android.entity.InvestSummaryInfo;
import com.dalberix.android.entity.MyInvestInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.MyTouziConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.MyTouziListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  我的投资
 */
public class MyTouziActivity extends BaseQuActivity 
{
	private FlierTitleBarLayout mTitleBarLayout;

	private XListView mMyTouziListView;
	private View headView;
	private LinearLayout mMyTouziHeader;
	private LinearLayout mSummaryLineView;
	private TextView mTotalAmountView;
	private TextView	mTotalIncomeView;
	private TextView	mAvgLilvView;

	/**
	 * Backing rows shared with the adapter; a refresh clears and refills it, load-more appends,
	 * and refreshFundListView passes it on after each change.
	 */
	private List<InvestInfo> touziList;
	private MyTouziListAdapter myTouziListAdapter;
	
	@Override
	protected int setContentLayout() 
	{
		return R.layout.activity_my_touzi;
	}
	
	@Override
	protected void buildContentView()
	{
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.my_touzi_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		
		mMyTouziListView = (XListView) findViewById( R.id.my_touzi_list_view );
		// Inflated with a null parent and added as a list header, so the summary scrolls together
		// with the rows.
		headView = getLayoutInflater().inflate(R.layout.layout_my_touzi_header, null);
		mSummaryLineView = (LinearLayout) headView.findViewById(R.id.my_touzi_title_summary);
		mTotalAmountView = (TextView) headView.findViewById(R.id.my_touzi_total_amount);
		mTotalIncomeView = (TextView) headView.findViewById(R.id.my_touzi_total_income);
		mAvgLilvView = (TextView) headView.findViewById(R.id.my_touzi_avg_lilv);

		mMyTouziListView.addHeaderView(headView);
		
		// Only pull-to-refresh starts enabled; load-more is switched on later by
		// parseTouziListInfo once a full page arrives.
		mMyTouziListView.setPullRefreshEnable(true);
		mMyTouziListView.setPullLoadEnable(false);
    	mMyTouziListView.setAutoLoadEnable(false);
    	mMyTouziListView.setXListViewListener(listViewListener);
    	mMyTouziListView.setOnItemClickListener(null);
	}

	@Override
	protected void initViewData()
	{
        touziList = new ArrayList<InvestInfo>();
		// Page 1 with loadType 1 is a full refresh; the adapter is then created over the
		// still-empty list, and the response fills it in later.
		loadTouziListInfo(1, 1);
        refreshFundListView();
	}

	private void refreshFundListView() 
	{
		// Creates the adapter on the first call only; later calls hand the same list back to it
		// through refreshListView.
		if (myTouziListAdapter == null)
		{
			myTouziListAdapter = new MyTouziListAdapter(this, touziList);
			mMyTouziListView.setAdapter( myTouziListAdapter );		
		}
		else
		{
			myTouziListAdapter.refreshListView(touziList);
		}
	}
	
	private void resetListViewLoadStatus()
	{
		// loadType still holds the value set by the request now finishing, so this stops the
		// header spinner after a refresh and the footer after a load-more; both listener outcomes
		// call it.
		if (loadType == 1)
		{
			mMyTouziListView.stopRefresh();
		}
		else
		{
			mMyTouziListView.stopLoadMore();
		}
	}

	private void fillSummary(InvestSummaryInfo summaryInfo)
	{
		if (summaryInfo != null)
		{
			mTotalIncomeView.setText(MoneyUtils.toWanStringFromFen(summaryInfo.total_income));
			mTotalAmountView.setText(MoneyUtils.toWanStringFromFen(summaryInfo.total_amount));
			// average_lilv is divided by 100 and formatted with 2 as the decimal count, so a value
			// of 1250 becomes 12.5 before formatting, then gets a percent sign.
			mAvgLilvView.setText(NumberUtils.formatNumber(summaryInfo.average_lilv/100.0, 2) + "%");
		}
	}

	private void loadTouziListInfo(int page, int loadType)
	{
		// Kept in the field because the response handlers read it later to choose between
		// replacing and appending.
		this.loadType = loadType;
		
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_TOUZI_LIST);
		// Type 124 comes back to onSuccess, whose switch acts only on that value.
		attrs.setType( 124 );
		attrs.setConverter( new MyTouziConverter() );
		
		RequestParams params = new RequestParams();
		params.add("page", String.valueOf(page));
		attrs.setParams(params);
		
		//上拉加载期间禁止再次上拉加载
		if (this.loadType == 2)
		{
			mMyTouziListView.setPullLoadEnable(false);
	    	mMyTouziListView.setAutoLoadEnable(false);
		}

		HttpRequestHelper.excuteGetRequest(attrs, requestListener);
	}
	
	private void parseTouziListInfo(List<InvestInfo> myTouziInfoList)
	{
		// The empty placeholder is attached on the first parsed response, so before any data
		// arrives the list shows no placeholder.
		if( mMyTouziListView.getEmptyView() == null ) {
			LinearLayout emptyView = (LinearLayout)findViewById( R.id.ll_empty );
			mMyTouziListView.setEmptyView(emptyView);		
		}
		
		if ( myTouziInfoList != null ) 
		{
			if (loadType == 1)
			{
				if (myTouziInfoList.size() == 0) 
				{
				        	
				}
				// A refresh resets paging to page 1 and replaces every row with the new page.
				currentPage = 1;
				touziList.clear();
				touziList.addAll( myTouziInfoList );
					
				// Ten rows counts as a full page: with 10 rows back, load-more turns on and the
				// next pull asks for page 2; with 7 rows it stays off.
				if (myTouziInfoList.size() >= 10)
				{
					mMyTouziListView.setPullLoadEnable(true);
	            	mMyTouziListView.setAutoLoadEnable(true);
				}
				else
				{
					mMyTouziListView.setPullLoadEnable(false);
	            	mMyTouziListView.setAutoLoadEnable(false);
				}

				refreshFundListView();
			}
			else if (loadType == 2)
			{

				// The page counter advances only when rows come back. Load-more stays on only after
				// a full page, as after the first one.
				if (myTouziInfoList.size() > 0)
				{
					currentPage++;
					touziList.addAll(myTouziInfoList);
					refreshFundListView();
				}
				mMyTouziListView.setPullLoadEnable(myTouziInfoList.size() >= 10);
	        	mMyTouziListView.setAutoLoadEnable(myTouziInfoList.size() >= 10);
			}
		}
	}
	
	@Override
    public void onBackPressed() 
    {
		finish();
    }

	TitleBarListener titleBarListener = new TitleBarListener()
	{
		@Override
		public void onLeftClicked(int buttonIndex,View view)
		{
			onBackPressed();
		}
		
		@Override
		public void onRightClicked(int buttonIndex,View view)
		{

		}
	};
	
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>()
	{
		@Override
		public void onStart(int type)
		{
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}
		
		@Override
		public void onFailed(int type, String errorinfo)
		{
			dismissProgressDialog();
			// A failure stops the indicator and lets load-more run again; rows already shown stay as they are.
			resetListViewLoadStatus();
			if (loadType == 2)
			{
				mMyTouziListView.setPullLoadEnable(true);
				mMyTouziListView.setAutoLoadEnable(true);
			}
		}
		
		@Override
		public void onSuccess(int type, RequestTResult result)
		{
			dismissProgressDialog();
			resetListViewLoadStatus();
			switch (type)
			{
				case 124:
					// On success the refresh time is stamped, the header summary is filled and the
					// rows are parsed; a null or empty list sets the list label instead of showing
					// the summary line.
					if (result.isSuccess())
					{
						mMyTouziListView.setRefreshTime(TimeUtils.getCurrentTime());
						MyInvestInfo myInvestInfo = (MyInvestInfo)result.getT();
						List<InvestInfo> tmpInfoList = myInvestInfo.touzi_info;
						if (tmpInfoList == null || tmpInfoList.size() == 0)
						{
							mMyTouziListView.setLabel("当前没有投资");
						}
						else
						{
							mSummaryLineView.setVisibility(View.VISIBLE);
						}
						fillSummary(myInvestInfo.touzi_summary);
						parseTouziListInfo(tmpInfoList);
					}
					else
					{
						showToast(result.getMsg());
						// loadTouziListInfo turned load-more off for this request, so a
						// server-side rejection has to turn it back on or the footer stays
						// disabled.
						if (loadType == 2)
						{
							mMyTouziListView.setPullLoadEnable(true);
							mMyTouziListView.setAutoLoadEnable(true);
						}
					}
					break;
					
			}
		}
	};

	XListView.IXListViewListener listViewListener = new XListView.IXListViewListener()
	{
		@Override
		public void onRefresh()
		{
			loadTouziListInfo(1, 1);
		}
		
		@Override
		public void onLoadMore()
		{
			// Asks for the page after currentPage; a failed request leaves currentPage alone, so
			// the next pull asks for the same page number again.
			loadTouziListInfo(currentPage+1, 2);
		}
	};
}
