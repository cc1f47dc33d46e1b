/*
 * Shows a dialog with the remaining jixi_zijin amount and, on confirm, posts touzi_id to the
 * redeem URL as request type 164. onSuccess either shows a failure hint, or shows a success hint
 * with a five-second countdown that then dismisses the dialog and calls reload() on the host
 * activity. stateSaved and reloadPending tie this to the lifecycle. A result or countdown end that
 * arrives after onSaveInstanceState is only recorded, and onResume then does the deferred dismiss
 * and reload.
 */
package com.dalberix.android.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.wealth.WealthTouziDetailActivity;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;

public class RedeemDialogFragment extends BaseQuDialogFragment {

	/**
	 * Both values are read from the arguments in buildContentView. Zero is Bundle.getLong's
	 * default for a missing key, and with zero redeemTouzi sends nothing.
	 */
	private long touzi_id = 0;
	private long jixi_zijin = 0;
	private ImageView ivHint;
	private TextView txHint;
	private LinearLayout llHint;
	private LinearLayout llButtons;
	/**
	 * True between onSaveInstanceState and the next onResume. While true, success UI changes and
	 * dismiss are deferred instead of run.
	 */
	private boolean stateSaved = false;
	/**
	 * Set when a successful redeem could not dismiss and reload because state was saved. onResume
	 * consumes it once.
	 */
	private boolean reloadPending = false;
	
	/**
	 * The values go into the arguments Bundle so they survive the fragment being recreated by the
	 * system.
	 */
	public static RedeemDialogFragment newInstance(long tzId, long jixiZijin) {
		RedeemDialogFragment dlg = new RedeemDialogFragment();
        Bundle args = new Bundle();
        args.putLong("touzi_id", tzId);
        args.putLong("jixi_zijin", jixiZijin);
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
		// a redeem that finished while the state was saved closes the dialog and reloads the activity
		stateSaved = false;
		if (reloadPending) {
			reloadPending = false;
			dismiss();
			if (getActivity() != null && !getActivity().isFinishing()) {
				((WealthTouziDetailActivity)getActivity()).reload();
			}
		}
	}
	
	@Override
	protected int setContentLayout() {
		return R.layout.dialog_redeem;
	}

	@Override
	protected void buildContentView(View contentView,
			Bundle savedInstanceState) {
		touzi_id = getArguments().getLong("touzi_id");
		jixi_zijin = getArguments().getLong("jixi_zijin");
		
		llHint = (LinearLayout)contentView.findViewById(R.id.ll_hint);
		llButtons = (LinearLayout)contentView.findViewById(R.id.ll_buttons);
		ivHint = (ImageView)contentView.findViewById(R.id.img_hint_icon);
		txHint = (TextView)contentView.findViewById(R.id.text_hint);
		TextView txJixi = (TextView)contentView.findViewById(R.id.text_jixi_zijin);
		// The formatted amount is wrapped in HTML so Html.fromHtml renders it enlarged and red.
		String hint = "现剩余理财<big><font color=\"#ff524f\">"+MoneyUtils.toWanStringFromFen(jixi_zijin)+"</font></big>份";
		txJixi.setText(Html.fromHtml(hint));

		llButtons.setVisibility(View.VISIBLE);
		
		Button btn = (Button)contentView.findViewById(R.id.btn_ok);
		btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				redeemTouzi();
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

	private void redeemTouzi() {
		// With either value zero, no request is sent and the dialog simply stays open.
		if (touzi_id == 0 || jixi_zijin == 0) {
			return;
		}
		
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(getActivity());
		attrs.setUrl(Constants.URL_WEALTH_TOUZI_REDEEM);
		// Must match case 164 in onSuccess, which dispatches on this type.
		attrs.setType(164);
		attrs.setConverter(new GeneralConverter());
		RequestParams params = new RequestParams();
		params.add("touzi_id", ""+touzi_id);
		attrs.setParams(params);
		HttpRequestHelper.excutePostRequest(attrs, requestListener);
	}
	
	/**
	 * onStart shows the progress dialog, and both outcomes dismiss it before doing anything else.
	 */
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
			case 164:
				if (src.isSuccess()) {
					// If state is already saved, the views are left alone and no countdown starts.
					// onResume later dismisses and reloads directly.
					if(!stateSaved) {
						ivHint.setImageResource(R.drawable.ic_personal_info_ok);
						txHint.setText("赎回投资成功,5秒后自动关闭");
						txHint.setTextColor(getResources().getColor(R.color.qcg_green_text_color));
						llHint.setVisibility(View.VISIBLE);
						// Hiding the buttons stops the request from being sent again during the
						// countdown.
						llButtons.setVisibility(View.GONE);
						
						// Runs for 5000 ms with a tick each 1000 ms.
						CountDownTimer timer = new CountDownTimer(5000, 1000) {

							@Override
							public void onTick(long millisUntilFinished) {
								// Integer division truncates, so 3999 ms left shows 3.
								txHint.setText("赎回投资成功," + (millisUntilFinished/1000) + "秒后自动关闭");
							}

							@Override
							public void onFinish() {
								// State may have been saved during the countdown, so the flag is
								// checked again here.
								if(!stateSaved) {
									
									if (getActivity() == null) {
										return;
									}
									
									dismiss();
									// The cast requires the host activity to be
									// WealthTouziDetailActivity.
									if (getActivity() != null && !getActivity().isFinishing()) {
										((WealthTouziDetailActivity)getActivity()).reload();
									}
								} else {
									reloadPending = true;
								}
							}
							
						};
						
						timer.start();
					} else {
						reloadPending = true;
					}
				} else {
					// On a non-success result the buttons stay visible, so the user can confirm
					// again.
					ivHint.setImageResource(R.drawable.red_cross);
					txHint.setText("投资赎回失败，请与客服联系");
					txHint.setTextColor(getResources().getColor(R.color.qcg_red));
					llHint.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
}
