/*
 * Shows the user's transfers in a pull-to-refresh list and lets them cancel one. Opening the
 * screen and each pull post a request whose "debt_list" field is converted to DebtInfo objects.
 * Responses go through one listener that routes by type code, stops the refresh header and fills
 * the adapter. A cancel goes through a reused confirmation view whose OK button carries the chosen
 * DebtInfo as its tag, and a successful cancel reloads the list.
 */
package com.dalberix.android.ui.activity.debt;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.debt.DebtInfo;
import com.dalberix.android.listener.DebtMenuListener;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.MyDebtAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDebtActivity extends BaseQuActivity {

	private XListView listView;
	private MyDebtAdapter debtAdapter;
	/**
	 * Replaced by each successful non-null list response; the adapter is built from the first one
	 * and later receives each new list through refreshListView.
	 */
	private List<DebtInfo> debtList;
	/**
	 * Inflated on the first cancel and reused afterwards; only the OK button's tag changes between
	 * uses.
	 */
	private View viewCancelDebt;
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_my_debt;
	}

	@Override
	protected void buildContentView() {
		FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setTitleBarListener(titleBarListener);

        listView = (XListView) findViewById(R.id.list_debt);
        // Only pull-to-refresh is enabled; load-more and auto-load are off, matching the empty
        // onLoadMore.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(refreshListener);
        
        refreshData();
	}

	@Override
	protected void initViewData() {

	}

	/**
     * 头部操作监听
     */
    TitleBarListener titleBarListener = new TitleBarListener() {

        public void onLeftClicked(int id, View v) {
        	onBackPressed();
        }
        
        public void onRightClicked(int id, View v) {
        	
        }
    };
    
    /**
     * 列表的刷新和加载监听
     */
    XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			// 刷新
			refreshData();
		}
		
		@Override
		public void onLoadMore() {
			
		}
	};
    
    /**
	 * 请求数据
	 */
	private void refreshData() {
		RequestAttributes<RequestTResult> reqAttr = new RequestAttributes<RequestTResult>(mContext);
		reqAttr.setUrl(Constants.URL_UC_MY_DEBT);
		reqAttr.setType(4012);
		reqAttr.setConverter(new ObjectListWithTagConverter<DebtInfo>(
				new TypeToken<ArrayList<DebtInfo>>(){}.getType(), "debt_list"));
		
		HttpRequestHelper.excutePostRequest(reqAttr, responseListener);
	}
	
	/**
	 * 取消转让
	 */
	private void cancelDebt(long debtId) {
		RequestAttributes<RequestTResult> reqAttr = new RequestAttributes<RequestTResult>(mContext);
		reqAttr.setUrl(Constants.URL_UC_CANCEL_DEBT);
		reqAttr.setType(4014);
		RequestParams params = new RequestParams();
		params.add("debt_id", String.valueOf(debtId));
		reqAttr.setParams(params);
		reqAttr.setConverter(new GeneralConverter());
		
		HttpRequestHelper.excutePostRequest(reqAttr, responseListener);
	}
	
	/**
     * 监听请求结果
     */
    QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onSuccess(int type, RequestTResult requestTResult) {
			dismissProgressDialog();
			// stopRefresh runs on success and failure for either request type, so the pull header
			// resets even when the response came from a cancel.
			resetListViewLoadStatus();
			
			switch (type) {
			case 4012:
				if (requestTResult.isSuccess()) {
					// The list comes from the converter set in refreshData, which reads the
					// "debt_list" field.
					List<DebtInfo> result = (List<DebtInfo>) requestTResult.getT();
					fillData(result);
					listView.setRefreshTime(TimeUtils.getCurrentTime());
				} else {
					showToast(requestTResult.getMsg());
				}
				break;
			case 4014:
				if (requestTResult.isSuccess()) {
					// A successful cancel re-requests the whole list so the display reflects the
					// server's state rather than being edited locally.
					refreshData();
				} else {
					showToast(requestTResult.getMsg());
				}
				break;

			default:
				break;
			}
		}


		@Override
		public void onFailed(int type, String errorMsg) {
			dismissProgressDialog();
			resetListViewLoadStatus();
			showToast(errorMsg);
		}

		@Override
		public void onCancle(int type) {
			dismissProgressDialog();
		}

		@Override
		public void onStart(int type) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}
		
	};
	
	/**
	 * 填充数据
	 * @param list
	 */
	private void fillData(List<DebtInfo> list) {
		// The empty view is attached on the first response, so the list switches to the empty
		// layout only once data has been requested and returned.
		if (listView.getEmptyView() == null) {
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_empty);
			listView.setEmptyView(linearLayout);
		}
		// A null list leaves the previous entries and adapter untouched.
		if (list != null) {
			debtList = list;
			refreshListView();
        }
	}
	
	/**
	 * 刷新视图
	 */
	private void refreshListView() {
		// The first call creates the adapter and its menu listener and attaches it to the list;
		// later calls pass the new list to the existing adapter.
		if (debtAdapter == null) {
			debtAdapter = new MyDebtAdapter(mContext, debtList);
			debtAdapter.setMenuListener(new DebtMenuListener() {
				
				@Override
				public void onMenuClicked(View view, DebtInfo debtInfo) {
					switch (view.getId()) {
					case R.id.text_view:
						// 转让详情
						Intent debtIntent = new Intent(mContext, DebtDetailActivity.class);
						// The debt id is passed as a string under "DEBT_ID", the same key the
						// launch screen uses for its success screen.
						debtIntent.putExtra("DEBT_ID", String.valueOf(debtInfo.debt_id));
						startActivity(debtIntent);
						break;
					case R.id.text_cancel:
						// 撤消转让
						DebtInfo data = (DebtInfo) view.getTag();
						showCancelDebtDialog(data);
						break;

					default:
						break;
					}
					
				}

			});
			listView.setAdapter(debtAdapter);
		} else {
			debtAdapter.refreshListView(debtList);
		}
		
	}

	/**
	 * 重置列表加载的相关设置
	 */
	private void resetListViewLoadStatus() {
        listView.stopRefresh();
	}
	
	/**
	 * 弹出撤消转让的弹窗
	 */
	private void showCancelDebtDialog(DebtInfo debtInfo) {
		// Click listeners are attached only at first inflation, while the OK button's tag is
		// replaced on every call, so a confirmation always cancels the most recently chosen entry.
		if (viewCancelDebt == null) { 
			viewCancelDebt = getLayoutInflater().inflate(R.layout.layout_cancel_debt, null);
			Button btnOk = (Button) viewCancelDebt.findViewById(R.id.btn_ok);
			Button btnCancel = (Button) viewCancelDebt.findViewById(R.id.btn_cancel);
			btnOk.setTag(debtInfo);
			btnOk.setOnClickListener(cancelDebtListener);
			btnCancel.setOnClickListener(cancelDebtListener);
		} else {
			Button btnOk = (Button) viewCancelDebt.findViewById(R.id.btn_ok);
			btnOk.setTag(debtInfo);
		}
		
		showMenuDialog(viewCancelDebt, true);
	}

	/**
	 * 转让取消的按钮动作
	 */
	private View.OnClickListener cancelDebtListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				// Only the OK button sends a cancel request, using the tagged entry's id; either
				// button then closes the dialog.
				DebtInfo debtInfo = (DebtInfo) v.getTag();
				cancelDebt(debtInfo.debt_id);
				break;
			default:
				break;
			}
			dismissMenuDialog();
		}
	};
}
