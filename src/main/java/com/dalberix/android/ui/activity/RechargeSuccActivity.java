/*
 * Shows a recharge success screen that counts down five seconds and then leaves for AssetActivity,
 * the same target used by the title bar back button and the system back key. initViewData starts
 * the timer. onBackPressed and onDestroy both cancel it, so it cannot fire after the screen is
 * left.
 */
package com.dalberix.android.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.activity.ucenter.AssetActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class RechargeSuccActivity extends BaseQuActivity {
	private CountDownTimer cdt = null;
	private TextView txCountingDown;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_recharge_succ;
	}

	@Override
	protected void buildContentView() {
		txCountingDown = (TextView) this.findViewById(R.id.text_counting_down);

		FlierTitleBarLayout titleBar = (FlierTitleBarLayout) this
				.findViewById(R.id.action_title_bar);
		titleBar.setTitleBarListener(titleBarListener);
	}

	TitleBarListener titleBarListener = new TitleBarListener() {

		@Override
		public void onLeftClicked(int controlId, View leftView) {
			onBackPressed();
		}

		@Override
		public void onRightClicked(int controlId, View rightView) {

		}
	};

	@Override
	protected void initViewData() {
		// The timer ticks every 1000 ms over 5000 ms. onTick truncates, so 4980 ms left shows 4秒.
		cdt = new CountDownTimer(5000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				int sec = (int) (millisUntilFinished / 1000);
				txCountingDown.setText(sec + "秒");
			}

			@Override
			public void onFinish() {
				onBackPressed();
			}
		};

		cdt.start();
	}

	/**
	 * Does not call super: it cancels the timer and relies on CLEAR_TOP to remove this screen when
	 * an AssetActivity is already in the task.
	 */
	@Override
	public void onBackPressed() {
		if (cdt != null) {
			cdt.cancel();
		}

		Intent i = new Intent(mContext, AssetActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		if (cdt != null) {
			cdt.cancel();
		}
		super.onDestroy();
	}
}
