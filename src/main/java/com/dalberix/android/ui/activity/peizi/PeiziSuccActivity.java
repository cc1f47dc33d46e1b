/*
 * Shows a success screen with a five-second countdown that returns automatically. The countdown
 * starts in initViewData, each tick writes the remaining whole seconds into txCountingDown, and
 * the finish, the title-bar left button and the back key all go through onBackPressed. That method
 * cancels the timer and brings MyPeiziActivity to the top of the stack.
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

public class PeiziSuccActivity extends BaseQuActivity {
	
	private TextView txCountingDown; 
	
	private CountDownTimer cdt = null;
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_peizi_succ;
	}

	@Override
	protected void buildContentView() {
		txCountingDown = (TextView)findViewById(R.id.text_counting_down);
				
		FlierTitleBarLayout titleBar = (FlierTitleBarLayout)findViewById(R.id.action_title_bar);
		titleBar.setTitleBarListener(new TitleBarListener() {
			
			@Override
			public void onRightClicked(int type,View v) {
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
				// Whole seconds are truncated, so 3999 ms shows 3.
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
