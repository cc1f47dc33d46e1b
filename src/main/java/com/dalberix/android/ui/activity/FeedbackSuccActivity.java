/*
 * Shows a five-second countdown after feedback is sent and then closes itself, while the left
 * title button closes it early. The timer is started from initViewData and cancelled in jumpBack,
 * so it cannot fire after the screen has finished.
 */
package com.dalberix.android.ui.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class FeedbackSuccActivity extends BaseQuActivity {

	private TextView txCountingDown;
	private boolean isCounting = false;
	private CountDownTimer countDownTimer = null;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_feedback_succ;
	}

	@Override
	protected void buildContentView() {
		txCountingDown = (TextView) findViewById(R.id.text_counting_down);

		FlierTitleBarLayout mTitleBar = (FlierTitleBarLayout) findViewById(R.id.action_bar_title);
		mTitleBar.setTitleBarListener(titleBarListener);

	}

	@Override
	protected void initViewData() {
		reloading();
	}

	TitleBarListener titleBarListener = new TitleBarListener() {

		@Override
		public void onLeftClicked(int type, View v) {
			jumpBack();
		}

		@Override
		public void onRightClicked(int type, View v) {

		}
	};

	private void reloading() {
		// isCounting stops a second timer from starting while one runs, and it resets when the
		// timer finishes.
		if (!isCounting) {
			isCounting = true;
			countDownTimer = new CountDownTimer(5000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division drops the remainder, e.g. 3200 ms left shows "3秒".
					int sec = (int) (millisUntilFinished / 1000);
					txCountingDown.setText(sec + "秒");
				}

				@Override
				public void onFinish() {
					isCounting = false;
					jumpBack();
				}
			};
			countDownTimer.start();
		}
	}

	private void jumpBack() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		finish();
	}
}
