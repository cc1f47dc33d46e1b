/*
 * Confirms a successful password reset and returns to the login screen after a five-second
 * countdown shown in the text view. Back and the title bar's left button skip the wait. Every exit
 * path goes through jumpBack, which cancels the timer and starts LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.dalberix.android.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class ForgetPwdSuccActivity extends BaseQuActivity {

	private TextView txCountingDown;
	
	/**
	 * Guards reloading so a second call cannot start a second timer while one is running.
	 */
	private boolean isCounting = false;
	private CountDownTimer countDownTimer = null;
	
	TitleBarListener titleBarListener = new TitleBarListener() {
		@Override
		public void onRightClicked(int rightviewID, View rightview) { }
		
		@Override
		public void onLeftClicked(int leftviewID, View leftview) {
			jumpBack();
		}
	};
	
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_reset_pwd_succ;
	}

	@Override
	protected void buildContentView() {
		txCountingDown = (TextView) findViewById(R.id.text_counting_down);
		
		//管理标题条
		FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.action_bar_title);
		titleBarLayout.setTitleBarListener(titleBarListener);
	}

	@Override
	protected void initViewData() {
		reloading();
	}
	
	private void reloading() {
		if(!isCounting){
			this.isCounting = true;
			countDownTimer = new CountDownTimer(5000, 1000) {
			
				public void onTick(long millisUntilFinished) {
					
				     // Whole seconds left; for example, 3400 ms shows 3秒.
				     int time = (int)(millisUntilFinished/1000);
				     
					 txCountingDown.setText(time + "秒");
					
				}
				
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
			
		Intent in = new Intent(mContext, LoginActivity.class);
		// If LoginActivity is already in the task, CLEAR_TOP removes the screens above it, this
		// one included.
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
	}
	
	/**
	 * Replaces the default back behaviour, so leaving this screen always lands on the login
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		jumpBack();
	}
	
	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	
}
