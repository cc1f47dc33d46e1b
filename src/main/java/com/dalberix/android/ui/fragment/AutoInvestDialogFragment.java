/*
 * Asks the user to confirm switching automatic bidding on or off and, on confirmation, posts the
 * opposite switch state to the server. The caller passes day and auto to newInstance, which stores
 * them in the arguments bundle. buildContentView reads them back to choose the message. After a
 * successful reply the dialog closes and hands the day and the result to the AutoInvestActivity
 * that hosts it. The stateSaved flag keeps the fragment from being dismissed after its state has
 * been saved: if the reply arrives in that window, the dialog closes on the next onResume instead.
 */
package com.dalberix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.AutoInvestActivity;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;

/**
 * 自动投标开关确认
 */
public class AutoInvestDialogFragment extends BaseQuDialogFragment {
	private TextView txConfirm;
	private int day = 0;
	private int auto = 0;
	/**
	 * Becomes true in onSaveInstanceState and is never reset, so once the state is saved the
	 * fragment is dismissed on its next resume.
	 */
	private boolean stateSaved = false;

	/**
	 * The values travel in the arguments bundle so they survive when the fragment is re-created.
	 */
	public static AutoInvestDialogFragment newInstance(int day, int auto) {
		AutoInvestDialogFragment dlg = new AutoInvestDialogFragment();
		Bundle args = new Bundle ();
		args.putInt("DAY", day);
		args.putInt("AUTO", auto);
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
		if (stateSaved)
			dismiss();
	}

	@Override
	protected int setContentLayout() {
		return R.layout.dialog_auto_invest;
	}

	@Override
	protected void buildContentView(View contentView, Bundle savedInstanceState) {
		txConfirm = (TextView) contentView.findViewById(R.id.text_confirmation);

		day = this.getArguments().getInt("DAY");
		auto = this.getArguments().getInt("AUTO");

		String s ;
		// A day value of 1 means the by-day plan, and anything else means the worry-free plan. An
		// auto value of 1 means bidding is on now, so the prompt asks to turn it off.
		if (day == 1) {
			if (auto == 1) {
				s = "您确认关闭按日自动投标吗？";
			} else {
				s = "您确认开启按日自动投标吗？";
			}
		} else {
			if (auto == 1) {
				s = "您确认关闭无忧理财自动投标吗？";
			} else {
				s = "您确认开启无忧理财自动投标吗？";
			}
		}
		txConfirm.setText(s);

		Button btn = (Button) contentView.findViewById(R.id.btn_ok);
		btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAuto();
            }
        });

		Button btn1 = (Button) contentView.findViewById(R.id.btn_cancel);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected void initViewData() {

	}

	private void switchAuto() {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(
				getActivity());
		attrs.setUrl(Constants.URL_UC_SWITCH_AUTO_INVEST);
		// 145 is the request type that onSuccess matches; the two must be kept equal.
		attrs.setType(145);
		attrs.setConverter(new GeneralConverter());

		RequestParams params = new RequestParams();
		params.add("day", ""+this.day);
		// 切换为相反的开关状态
		params.add("autoInvest", ""+ (1-this.auto));
		attrs.setParams(params);

		HttpRequestHelper.excutePostRequest(attrs, requestListener);
	}

	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
		@Override
		public void onStart(int type) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(int type, String error) {
			// On failure only the progress dialog closes; the confirmation stays open, so the user
			// can retry.
			dismissProgressDialog();
		}

		@Override
		public void onSuccess(int type, RequestTResult t) {
			dismissProgressDialog();
			switch (type) {
				case 145:
					// When the state has already been saved, the result is not delivered and
					// onResume does the dismiss later. The cast requires the host activity to be
					// an AutoInvestActivity.
					if (!stateSaved) {
						dismiss();
						if (getActivity() != null && !getActivity().isFinishing()) {
							((AutoInvestActivity) getActivity()).returnResult(day, t.isSuccess());
						}
					}
					break;
			}
		}
	};
}
