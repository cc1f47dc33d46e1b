/*
 * Shows a withdrawal-success screen with a five-second countdown, then moves on to
 * WithdrawListActivity. Leaving early, by back or by the title bar's left button, goes to
 * AssetActivity instead. The timer is cancelled on both exits so that its finish step cannot open
 * the list screen after the user has left.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class DrawSuccActivity extends BaseQuActivity {
	
	private TextView txCountingDown;
	
	private CountDownTimer cdt = null;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_draw_cash_succ;
	}

	@Override
	protected void buildContentView() {
		txCountingDown = (TextView) findViewById(R.id.text_counting_down);
		
		FlierTitleBarLayout bar = (FlierTitleBarLayout) findViewById(R.id.action_title_bar);
		bar.setTitleBarListener(new TitleBarListener() {

			@Override
			public void onRightClicked(int type, View v) {
			}

			@Override
			public void onLeftClicked(int type, View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void initViewData() {
		cdt = new CountDownTimer(5000,1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 4999 ms remaining shows as 4.
				int sec = (int)(millisUntilFinished / 1000);
				txCountingDown.setText(sec + "秒");
			}
			
			@Override
			public void onFinish() {
				activitySwitch(WithdrawListActivity.class);
				finish();
			}
		};
		cdt.start();
	}

	@Override
	public void onBackPressed() {
		
		if (cdt != null)
			cdt.cancel();
		
		Intent intent = new Intent(mContext, AssetActivity.class);
		// CLEAR_TOP removes the activities that sit above an existing AssetActivity in the task,
		// rather than stacking another copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
		finish();
	}

	@Override
	protected void onDestroy() {
		if (cdt != null)
			cdt.cancel();
		super.onDestroy();
	}
}
