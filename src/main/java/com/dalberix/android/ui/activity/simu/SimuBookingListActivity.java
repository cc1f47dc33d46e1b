/*
 * Lists the booking orders for one simulated product, whose id comes from the "SIMU_ID" extra.
 * buildContentView adds a header that shows the order count and total amount, turns off refresh
 * and load-more, and calls fetchData. That method sends a GET request of type 4008, and the
 * converter reads the orders from "order_list". On success, requestListener stores bookList,
 * replacing null with an empty list. refreshListView then recomputes the header and creates or
 * updates the adapter.
 */
package com.dalberix.android.ui.activity.simu;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.project.SimuBookInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.SimuBookListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

public class SimuBookingListActivity extends BaseQuActivity {

	private FlierTitleBarLayout titleBarLayout;
    private XListView listView;
	private TextView txNum;
	private TextView txAmount;
	
	private List<SimuBookInfo> bookList;
	
	/**
	 * Stays 0 when there is no intent or no extra, and is then sent to the server as "0".
	 */
	private long simuId = 0;
	
	private SimuBookListAdapter listAdapter;
	
	TitleBarListener titleBarListener = new TitleBarListener(){

		@Override
		public void onLeftClicked(int id, View v) {
			onBackPressed();
		}

		@Override
		public void onRightClicked(int id, View v) {
		}
		
	};
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_simu_booking_list;
	}

	@Override
	protected void buildContentView() {
		Intent intent = getIntent();
		if (null != intent) {
			simuId = intent.getLongExtra("SIMU_ID", 0);
		}
		
		titleBarLayout = (FlierTitleBarLayout)findViewById(R.id.title_bar);
		titleBarLayout.setTitleBarListener(titleBarListener);
		
		// The header is added before any adapter is set, which older Android list views require.
		View headView = getLayoutInflater().inflate(R.layout.layout_simu_book_list_header, null);
		txNum = (TextView) headView.findViewById(R.id.text_num);
		txAmount = (TextView) headView.findViewById(R.id.text_amount);
		
		listView = (XListView) findViewById(R.id.list_booking);
		listView.setPullRefreshEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setPullLoadEnable(false);
		listView.addHeaderView(headView);
		
		fetchData();
	}

	@Override
	protected void initViewData() {
	}

	
	/**
	 * The count is the list size and the total is the sum of each amount as a long. For example,
	 * amounts 150000 and 50000 give num 2 and a total of 200000, which is formatted by
	 * MoneyUtils.toWanStringFromFen.
	 */
	private void loadHeaderView(List<SimuBookInfo> list){
		long amount = 0;
		// A null list shows a count of 0 and a total of 0.
		int num = (list == null) ? 0 : list.size();
		
		if (list != null && list.size() > 0) {
			for (SimuBookInfo info : list) {
				amount += info.amount;
			}
		}
		
		txNum.setText(String.valueOf(num));
		txAmount.setText(MoneyUtils.toWanStringFromFen(amount));
	}
	
	
	/**
	 * onStart shows no progress dialog. On failure the raw response text is shown as the toast.
	 */
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
		
		@Override
		public void onStart(int reqType) {
			
		}

		@Override
		public void onFailed(int reqType, String json) {
			showToast(json);
		}

		@SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int reqType, RequestTResult result) {
            switch (reqType) {
              // 4008 is the type set in fetchData.
              case 4008:
            	  if (result.isSuccess()) {
						
						bookList = (List<SimuBookInfo>) result.getT();
						// A null list becomes an empty one, so the header shows 0 and the adapter
						// always gets a non-null list.
						if (bookList == null) {
							bookList = new ArrayList<SimuBookInfo>();
						}
						
						refreshListView();
						
				} else{
					showToast(result.getMsg());
				}
            	  break;
            default:
                break;
            }

        }};
        
     /**
      * The header is recomputed on every response. The adapter is created only the first time and
      * refreshed after that.
      */
     private void refreshListView() {
    	 loadHeaderView(bookList); 
	    	 
    	 if(listAdapter == null){
    		 listAdapter = new SimuBookListAdapter(SimuBookingListActivity.this, bookList);
	    	 listView.setAdapter(listAdapter);	    		
	     }
    	 else {
    		 listAdapter.refreshData(bookList);
    	 }
	 }
        
        /**
         * Sends simuId as the "id" query parameter.
         */
        public void fetchData(){
    		RequestAttributes<RequestTResult> requestAttributes = new RequestAttributes<RequestTResult>(
    				mContext);
    		requestAttributes.setUrl(Constants.URL_SIMU_BOOK_LIST);
    		requestAttributes.setType(4008);
    		requestAttributes.setConverter(new ObjectListWithTagConverter<SimuBookInfo>(
    				new TypeToken<ArrayList<SimuBookInfo>>(){}.getType(), "order_list"));
    		
    		RequestParams params = new RequestParams();
    		params.add("id", String.valueOf(simuId));
    		requestAttributes.setParams(params);
    		
    		HttpRequestHelper.excuteGetRequest(requestAttributes, requestListener);
    	}
       
        
	

}
