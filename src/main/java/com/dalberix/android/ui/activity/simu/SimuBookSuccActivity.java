/*
 * Confirms a completed simulated investment purchase by showing the amount passed in the "amount"
 * extra. The title bar's back button, the continue button and the system back key all go through
 * onBackPressed, which returns to SimuListActivity instead of the previous screen.
 */
package com.dalberix.android.ui.activity.simu;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

/**
 * 购买模拟投资产品成功
 *
 */
public class SimuBookSuccActivity extends BaseQuActivity {
	private FlierTitleBarLayout mTitleBarLayout;
	TitleBarListener titleBarListener = new TitleBarListener(){

        @Override
        public void onLeftClicked(int id, View v) {
            onBackPressed();
        }

        @Override
        public void onRightClicked(int id, View v) {
        }
    };
	@Override
	protected int setContentLayout() {
		return R.layout.activity_simu_book_succ;
	}

	@Override
	protected void buildContentView() {
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.touzi_succ_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		
		// Expects the launching intent to carry extras; the amount is shown exactly as passed,
		// without formatting.
		String amount = getIntent().getExtras().getString("amount");
		TextView amountView = (TextView) findViewById(R.id.touzi_succ_amount);
		amountView.setText(amount);
		
		final Button btn_invest = (Button) findViewById(R.id.btn_continue_touzi);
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
	 * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing SimuListActivity. finish
	 * then takes this screen off the stack as well.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(mContext, SimuListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
		finish();
	}
}
