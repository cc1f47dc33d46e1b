/*
 * Shows the result of a successful investment and offers two exits. buildContentView reads
 * "amount" and "touzi_type" from the intent, so the starting intent must carry extras. For one
 * touzi_type value it shows a reservation message with the amount rows hidden; for any other
 * value, including null, it shows the amount. One button finishes this screen and opens
 * MyTouziActivity. The other button, the title-bar left button and the back key all return to
 * WealthListActivity.
 */
package com.dalberix.android.ui.activity.peizi;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.wealth.WealthListActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class TouziSuccActivity extends BaseQuActivity {
	private FlierTitleBarLayout mTitleBarLayout;

	TitleBarListener titleBarListener = new TitleBarListener() {
		
		@Override
		public void onRightClicked(int type, View v) {
		}
		
		@Override
		public void onLeftClicked(int type, View v) {
			onBackPressed();
		}
	};
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_touzi_succ;
	}

	@Override
	protected void buildContentView() {
		mTitleBarLayout = (FlierTitleBarLayout)findViewById(R.id.touzi_succ_title_bar);
        mTitleBarLayout.setTitleBarListener(titleBarListener);
        
		Button btn_view = (Button) findViewById(R.id.btn_view_my_touzi);
		String amount = getIntent().getExtras().getString("amount");
		String touziType = getIntent().getExtras().getString("touzi_type");
		TextView amountView = (TextView) findViewById(R.id.touzi_succ_amount);
		TextView yuanView = (TextView) findViewById(R.id.touzi_succ_yuan);
		TextView descView = (TextView) findViewById(R.id.touzi_succ_desc);
		// Only this exact type string hides the amount and the yuan label. Any other value, or no
		// value, shows the amount text.
		if (touziType != null && touziType.equals("qfits_order")) {
			descView.setText("您已成功预约QFITS理财项目");
			yuanView.setVisibility(View.GONE);
			amountView.setVisibility(View.GONE);
		} else {
			amountView.setText(amount);
			yuanView.setVisibility(View.VISIBLE);
			amountView.setVisibility(View.VISIBLE);
		}
		
		Button btn_invest = (Button) findViewById(R.id.btn_continue_touzi);
		btn_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(mContext, MyTouziActivity.class);
				// Finishing before starting the next screen keeps this page out of the back stack.
				finish();
				startActivity(i);
			}
		});
		
		btn_invest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		
	}

	@Override
	protected void initViewData() {
		
	}

	@Override
	public void onBackPressed() {
		// FLAG_ACTIVITY_CLEAR_TOP drops any screens above an existing WealthListActivity. finish()
		// then removes this page as well, so back never returns here.
		Intent i = new Intent(mContext, WealthListActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 如果正在activity栈中,则弹回到它上面
		startActivity(i);
		finish();
	}
}
