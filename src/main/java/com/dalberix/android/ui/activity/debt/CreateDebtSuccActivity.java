/*
 * Shows a confirmation screen after a debt is created, using the debt id and type taken from the
 * launching intent. The view button, the title bar's left button and the back key all go through
 * onBackPressed. That method finishes this screen and opens MySimuActivity for type 1 or
 * MyWealthActivity otherwise. The other button opens DebtDetailActivity for the new debt.
 */
package com.dalberix.android.ui.activity.debt;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.simu.MySimuActivity;
import com.dalberix.android.ui.activity.wealth.MyWealthActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class CreateDebtSuccActivity extends BaseQuActivity {
	
	private FlierTitleBarLayout mTitleBarLayout;
	/**
	 * Stays 0 when the intent carries no "DEBT_ID", and that 0 is then passed on to
	 * DebtDetailActivity.
	 */
	private long debtId = 0;
	private int debtType = 1;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_create_debt_succ;
	}

	@Override
	protected void buildContentView() {
		Intent intent = getIntent();
		if( intent != null ) {
			String dId = intent.getStringExtra("DEBT_ID");	
			if (dId != null) {
				// The id arrives as a String and is parsed here. A null id keeps the default 0,
				// and a non-numeric one makes Long.parseLong throw NumberFormatException.
				debtId = Long.parseLong(dId);
			}
			debtType = intent.getIntExtra("debt_type", 1);
		}
		
	   mTitleBarLayout = (FlierTitleBarLayout)findViewById(R.id.touzi_succ_title_bar);
	   mTitleBarLayout.setTitleBarListener(titleBarListener);
	   Button btn_view = (Button)findViewById(R.id.btn_view_my_wealth);
	   Button btn_invest = (Button)findViewById(R.id.btn_continue_touzi);
	   
	   if (debtType == 1) {		   
		   btn_view.setText("查看我的众筹");
	   } else {		   		   
		    btn_view.setText("查看我的理财");
	   }
	   
	   btn_view.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}    
	   	 }
	  );
	   
	   btn_invest.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {			  
		    Intent i = new Intent(mContext,DebtDetailActivity.class);
		    // Sent back out as a String because DebtDetailActivity reads "DEBT_ID" with
		    // getStringExtra and parses it; for example, debtId 42 travels as "42".
		    i.putExtra("DEBT_ID", String.valueOf(debtId));
		    finish();
			startActivity(i);	   
		   }
	   	 }
	  );
	}

	@Override
	protected void initViewData() {		
				
	}
	
	/**
	 * Shared by the view button, the title bar and the hardware back key, so all three leave to
	 * the same page chosen by debtType.
	 */
	@Override
	public void onBackPressed() {
		if (debtType == 1) {
			Intent i = new Intent(mContext,MySimuActivity.class);
			finish();
			startActivity(i);
	   } else {
		   Intent i = new Intent(mContext,MyWealthActivity.class);
		    finish();
			startActivity(i);
	   }
	}
	// 标题栏点击事件  
	TitleBarListener titleBarListener = new TitleBarListener() {
		@Override
		public void onLeftClicked(int requestFor, View view) {
			onBackPressed();
		}

		@Override
		public void onRightClicked(int requestFor, View view) {
		}
	};
}
