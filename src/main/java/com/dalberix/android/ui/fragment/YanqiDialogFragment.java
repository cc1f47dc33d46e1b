/*
 * Shows a dialog with the fee breakdown for peiziId and, on confirm, posts peiziId to the yanqi
 * URL as request type 132. On success, the response value is cast to a String order id, the dialog
 * closes and the host MyPeiziActivity's gotoPayCenter receives that id. A non-success result shows
 * a hint instead. stateSaved is set in onSaveInstanceState and never cleared here. Once state has
 * been saved, a later success is ignored and onResume closes the dialog.
 */
package com.dalberix.android.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.peizi.MyPeiziActivity;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;

public class YanqiDialogFragment extends BaseQuDialogFragment {

	/**
	 * These are read from the arguments in buildContentView. A missing key yields zero.
	 */
	private long peiziId = 0;
	private long fuwuFei = 0;
	private long lixiFei = 0;
	private TextView txHint;
	private LinearLayout llHint;
	/**
	 * Set only by onSaveInstanceState and never reset in this class, so every onResume after a
	 * save dismisses.
	 */
	private boolean stateSaved = false;
	
	public static YanqiDialogFragment newInstance(long pzId, long fuwuFei, long lixiFei) {
		YanqiDialogFragment dlg = new YanqiDialogFragment();
        Bundle args = new Bundle();
        args.putLong("peizi_id", pzId);
        args.putLong("fuwu_fei", fuwuFei);
        args.putLong("lixi_fei", lixiFei);
        dlg.setArguments(args);
        return dlg;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		stateSaved = true;
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// a dialog restored after its state was saved is closed right away
		if (stateSaved) {
			dismiss();
		}
	}
	
	@Override
	protected int setContentLayout() {
		return R.layout.dialog_yanqi;
	}

	@Override
	protected void buildContentView(View contentView,
			Bundle savedInstanceState) {
		peiziId = getArguments().getLong("peizi_id");
		fuwuFei = getArguments().getLong("fuwu_fei");
		lixiFei = getArguments().getLong("lixi_fei");
		
		txHint = (TextView)contentView.findViewById(R.id.text_hint);
		llHint = (LinearLayout)contentView.findViewById(R.id.ll_hint);
		
		TextView txYanqiHint = (TextView)contentView.findViewById(R.id.text_yanqi_hint);
		
		// The total is summed before formatting: fuwuFei 1000 and lixiFei 250 pass 1250 to
		// toWanStringFromFen.
		String hint = "配资项目(<font color=\"#0088cc\">"+peiziId+"</font>)延期一个月,需要支付管理费<font color=\"#fd9737\">"+MoneyUtils.toWanStringFromFen(fuwuFei)+"</font>元+利息费<font color=\"#fd9737\">"+MoneyUtils.toWanStringFromFen(lixiFei)+"</font>元,总计<font color=\"#fd9737\">"+MoneyUtils.toWanStringFromFen(fuwuFei+lixiFei)+"</font>元";
		txYanqiHint.setText(Html.fromHtml(hint));
		
		TextView txContact = (TextView)contentView.findViewById(R.id.text_contact);
		txContact.setText(Html.fromHtml("如有疑问，请致电示例平台客服<font color=\"#fd9737\">4000-000-000</font>"));
		
		Button btn = (Button)contentView.findViewById(R.id.btn_ok);
		btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				doYanqi();
			}
			
		});
		
		Button btnCancel = (Button)contentView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	@Override
	protected void initViewData() {
		
	}

	/**
	 * Only peiziId is posted. The fee amounts are shown to the user but not sent.
	 */
	private void doYanqi() {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(getActivity());
		attrs.setUrl(Constants.URL_UC_DO_YANQI);
		// Must match case 132 in onSuccess.
		attrs.setType(132);
		// onSuccess casts getT() to String, so this converter's result must be a String.
		attrs.setConverter(new StringConverter());
		RequestParams params = new RequestParams();
		params.add("peizi_id", ""+peiziId);
		attrs.setParams(params);
		HttpRequestHelper.excutePostRequest(attrs, requestListener);
	}
	
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>(){
		public void onStart(int requestType) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		public void onFailed(int requestType, String failedReason) {
			dismissProgressDialog();
		}

		public void onSuccess(int requestType, RequestTResult src) {
			dismissProgressDialog();
			switch(requestType) {
			case 132:
				if (src.isSuccess()) {
					// With state saved, success does nothing here. onResume then closes the dialog
					// without opening the pay center.
					if(!stateSaved) {
						String orderId = (String)src.getT();
						// The dialog is dismissed before gotoPayCenter. The cast requires the host
						// to be MyPeiziActivity.
						dismiss();
						if (getActivity() != null && !getActivity().isFinishing()) {
							((MyPeiziActivity)getActivity()).gotoPayCenter(orderId);
						}
					}
				} else {
					// Only the text and its visibility change, and the buttons remain active, so
					// the request can be repeated.
					txHint.setText("申请延期失败，请联系客服");
					llHint.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
}
