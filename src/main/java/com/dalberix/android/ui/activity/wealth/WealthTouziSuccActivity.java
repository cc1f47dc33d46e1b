/*
 * Confirms a completed touzi by showing the "amount" string from the launching intent. The view
 * button clears back to MyWealthActivity. The title bar back, the continue button and the system
 * back key all go to WealthListActivity through the overridden onBackPressed.
 */
package com.dalberix.android.ui.activity.wealth;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class WealthTouziSuccActivity extends BaseQuActivity {
	
	private FlierTitleBarLayout mTitleBarLayout;
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_wealth_touzi_succ;
	}

	TitleBarListener titleBarListener = new TitleBarListener() {

		@Override
		public void onLeftClicked(int type, View v) {
			WealthTouziSuccActivity.this.onBackPressed();
		}

		@Override
		public void onRightClicked(int type, View v) {

		}
	};
	
	@Override
	protected void buildContentView() {
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.touzi_succ_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);

		Button btn_view = (Button) findViewById(R.id.btn_view_my_wealth);
		// The launching intent must carry extras, because getExtras() is dereferenced directly;
		// the amount is shown exactly as it was passed.
		String amount = getIntent().getExtras().getString("amount");
		TextView amountView = (TextView) findViewById(R.id.touzi_succ_amount);
		amountView.setText(amount);
		Button btn_invest = (Button) findViewById(R.id.btn_continue_touzi);

		btn_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, MyWealthActivity.class);
				// CLEAR_TOP closes the activities above any existing MyWealthActivity in the task
				// instead of stacking a new copy on top of them.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(i);
			}
		});
		
		btn_invest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void initViewData() {
		
	}
	
	/**
	 * Back never returns to the previous screen. It finishes this one and clears to
	 * WealthListActivity, which the continue button uses as well.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(mContext, WealthListActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(i);
	}
}
