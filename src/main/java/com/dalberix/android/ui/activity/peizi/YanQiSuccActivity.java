/*
 * Shows a success screen with a five-second countdown that returns on its own. The title-bar
 * listener is kept as a field. initViewData starts the timer, and each tick shows the remaining
 * whole seconds. Finishing, the left button and the back key all call onBackPressed, which cancels
 * the timer and brings MyPeiziActivity to the top of the stack.
 */
package com.dalberix.android.ui.activity.peizi;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class YanQiSuccActivity extends BaseQuActivity {
	TitleBarListener titleBarListener = new TitleBarListener() {
		
		@Override
		public void onRightClicked(int type,View v) {
		}
		
		@Override
		public void onLeftClicked(int type, View v) {
			onBackPressed();
		}
	};
	
	private TextView txCountingDown; 
	
	private CountDownTimer cdt = null;
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_yanqi_succ;
	}

	@Override
	protected void buildContentView() {
		txCountingDown = (TextView)findViewById(R.id.text_counting_down);
		
		FlierTitleBarLayout titleBar = (FlierTitleBarLayout)findViewById(R.id.action_title_bar);
		titleBar.setTitleBarListener(titleBarListener);
	}

	@Override
	protected void initViewData() {
		cdt = new CountDownTimer(5000,1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Whole seconds are truncated, so 2500 ms shows 2.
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
	
	@Override
	public void onBackPressed() {
		if (null != cdt) {
			cdt.cancel();
		}
		
		Intent i = new Intent(mContext, MyPeiziActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 如果正在activity栈中,则弹回到它上面
		startActivity(i);
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the timer so that no tick or finish runs after the activity is gone.
		if (null != cdt) {
			cdt.cancel();
		}
		super.onDestroy();
	}
 	
}
