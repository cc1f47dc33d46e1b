/*
 * Shows a paged list of debts with pull-to-refresh and load-more. loadDebtListInfo records
 * loadType (1 for refresh, 2 for load more) and sends request 4012. requestListener reads that
 * same loadType to stop the matching spinner and then either replaces debtlist and resets
 * currentPage, or appends to the list and advances the page. Load-more is enabled only when a
 * response brings at least 10 items. Tapping a row opens DebtDetailActivity with that row's debt
 * id.
 */
package com.dalberix.android.ui.activity.debt;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.debt.DebtInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.DebtListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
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
 * debt list
 *
 */
public class DebtListActivity extends BaseQuActivity {
	
	private XListView debtListView;
	private List<DebtInfo> debtlist;
	private DebtListAdapter debtListAdapter;
	
	XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
		   @Override
		   public void onRefresh() {
			   // A refresh always asks for the first page and replaces the whole list on success.
			   loadDebtListInfo(1,1);				   
		   }

		   @Override
		   public void onLoadMore() {
			   // Asks for the page after currentPage, which advances only on a successful
			   // load-more response.
			   loadDebtListInfo(currentPage + 1,2);
		   }
		};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is skipped and the others shift down by one, so position 3 reads
			// debtlist.get(2).
			if (position >= 1) {
				DebtInfo item = null;
				// An index past the end, or a null debtlist before the first load, is caught and
				// leaves item null, so the tap does nothing.
				try {
					item = debtlist.get(position - 1);
				} catch (Exception e) {
					
				}
				
				if (item != null) {
					Bundle params = new Bundle();
					// The id is passed as a String because DebtDetailActivity reads "DEBT_ID" with
					// getStringExtra and parses it.
					params.putCharSequence("DEBT_ID", String.valueOf(item.debt_id));									
					activitySwitchWithBundle(DebtDetailActivity.class, params);
				}
			}
			
		}
	};		

	@Override
	protected void buildContentView() {
		FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout)findViewById(R.id.title_bar);
		titleBarLayout.setTitleBarListener(new TitleBarListener() {
			  
			  @Override
			  public void onLeftClicked(int requestFor, View view){      
				onBackPressed();
			  }

			  @Override
			  public void onRightClicked(int requestFor, View view){           
			  }     
			});
		
		debtListView = (XListView) findViewById(R.id.list_debt);
		
		debtListView.setPullRefreshEnable(true);
		// Load-more starts off and is switched on only when a response brings 10 or more items.
		debtListView.setPullLoadEnable(false);
		debtListView.setAutoLoadEnable(true);      
		debtListView.setXListViewListener(refreshListener);	
		debtListView.setOnItemClickListener(itemClickListener);
		  
		loadDebtListInfo(1,1);
	}

	@Override
	protected int setContentLayout() {    
		return R.layout.activity_debt_list;
	}
	
	@Override
	protected void initViewData() {   
	}
	
	@Override
	public void onResume() {
		super.onResume();	  	
		loadDebtListInfo(1,1);
	}
	
	// 获取债权列表信息
	 private void loadDebtListInfo(int page, int loadtype) {
	        
	        // Kept in a field instead of being passed to the callbacks, so they act on whatever
	        // loadType the most recent call set.
	        this.loadType = loadtype;

	        final RequestAttributes<RequestTResult> ra = new RequestAttributes<RequestTResult>(mContext);
	        ra.setUrl(Constants.URL_DEBT_LIST);
	        ra.setType(4012);
	        final Type listType = new TypeToken<ArrayList<DebtInfo>>() {  
			}.getType();
	        ra.setConverter(new ObjectListWithTagConverter<DebtInfo>(listType, "debt_list"));

	        RequestParams requestPatams = new RequestParams();	
	        ra.setParams(requestPatams);
	        // Only load-more sends "page"; a refresh sends no parameters. Load-more is switched
	        // off while the request runs, and the response or failure decides whether it comes
	        // back on.
	        if (loadType == 2) {
	        	  requestPatams.add("page", String.valueOf(page));
	        	  debtListView.setPullLoadEnable(false);
	        }

	        HttpRequestHelper.excuteGetRequest(ra, requestListener);
	  }
	  
	  // 结束刷新或加载更多状态
	  private  void resetListViewLoadStatus() {
	        // Refresh stops the pull-down header; load-more stops the footer spinner.
	        if (loadType == 1) {
	            debtListView.stopRefresh();
	        } else {
	        	debtListView.stopLoadMore();
	        }
	  }
	  
	  // 刷新列表
	    private void refreshListView() {							    	
	        // The adapter is built once with the first list, and later responses hand the current
	        // list to refreshListView.
	        if (debtListAdapter == null) {
	        	debtListAdapter = new DebtListAdapter(mContext,debtlist, false);
				debtListView.setAdapter(debtListAdapter);   
	        } else {
	        	debtListAdapter.refreshListView(debtlist);
	        }
	    }
	  
	  QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

			@Override
			public void onStart(int type) {
				showProgressDialog(GlobalConfig.progress_dlg_cancelable);
			}

			@Override
			public void onFailed(int type, String error) {
				dismissProgressDialog();
				resetListViewLoadStatus();			    
				// Turns load-more back on after it was disabled in loadDebtListInfo, so the user
				// can retry the same page.
				if (loadType == 2) {
					debtListView.setPullLoadEnable(true);
				}
				showToast(error);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int type, RequestTResult result) {
				dismissProgressDialog();			    
				resetListViewLoadStatus();
				  if (type == 4012) {
					  if (result.isSuccess()) {
						  List<DebtInfo> list = (List<DebtInfo>)result.getT();
						  // A null list is treated as empty, so a refresh then clears the list and
						  // disables load-more.
						  if (list == null) {
								list = new ArrayList<DebtInfo>();   		       
					      }
							
					      if (loadType == 1) { // fresh
					    	  debtlist = list;
					    	  debtListView.setRefreshTime(TimeUtils.getCurrentTime());
					    	  currentPage = 1;    
					    	  // For example, 10 items enable load-more, while 7 leave it off
					    	  // because a short page is taken as the last.
					    	  debtListView.setPullLoadEnable(list.size() >= 10);
					      } else {
					    	    // A page of fewer than 10 items keeps load-more off, which ends
					    	    // paging, although the items are still appended and currentPage
					    	    // still advances.
					    	    if (list.size() >= 10) {
					    	    	debtListView.setPullLoadEnable(true);					    			 
					    	    }					      	
					      	    // Appends to the list built by an earlier refresh, so a refresh
					      	    // must have succeeded before any load-more.
					      	    debtlist.addAll(list);
					          	currentPage++;    
					      }
					      refreshListView();  
					  } else {
						  // A load-more the server rejects turns load-more back on, as in
						  // onFailed, while a rejected refresh leaves the setting unchanged.
						  if (loadType == 2) {
							  debtListView.setPullLoadEnable(true);
						  }
						  showToast(result.getMsg());
					  }
				  } 				 				
			}
		};

}
