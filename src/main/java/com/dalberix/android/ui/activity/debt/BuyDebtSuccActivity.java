/*
 * Shows a confirmation screen after a debt purchase, using the share amount and debt type taken
 * from the launching intent. buildContentView formats the amount, labels the view button by type
 * and wires both buttons. The view button opens MySimuActivity for type 1 and MyWealthActivity for
 * any other type. The continue button, the back key and the title bar's left button all finish
 * this screen and open DebtListActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.dalberix.android.ui.activity.debt;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.simu.MySimuActivity;
import com.dalberix.android.ui.activity.wealth.MyWealthActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.utils.MoneyUtils;

public class BuyDebtSuccActivity extends BaseQuActivity {

	
	private FlierTitleBarLayout mTitleBarLayout;
	/**
	 * Defaults to 1 when the intent has no "debt_type". The view button's click handler reads it
	 * again later, so type 1 picks MySimuActivity and every other value picks MyWealthActivity.
	 */
	private int debtType = 1;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_buy_debt_succ;
	}

	@Override
	protected void buildContentView() {
		long shares = 0;
		Intent intent = getIntent();
		if( intent != null ) {
			// A missing "debt_shares" extra, or a null intent, leaves shares at 0, so the amount
			// view shows zero as formatted by MoneyUtils.toWanStringFromFen.
			shares = intent.getLongExtra("debt_shares", 0);           
			debtType = intent.getIntExtra("debt_type", 1);
		}
		
	   mTitleBarLayout = (FlierTitleBarLayout)findViewById(R.id.touzi_succ_title_bar);
	   mTitleBarLayout.setTitleBarListener(titleBarListener);
	   Button btn_view = (Button)findViewById(R.id.btn_view_my_wealth);
	   
	   if (debtType == 1) {		   
		   btn_view.setText("查看我的众筹");
	   } else {		   		   
		    btn_view.setText("查看我的理财");
	   }
	   
	   TextView  amountView = (TextView)findViewById(R.id.touzi_succ_amount);
	   amountView.setText(MoneyUtils.toWanStringFromFen(shares));
	   
	   Button btn_invest = (Button)findViewById(R.id.btn_continue_touzi);
	   
	   btn_view.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
				if (debtType == 1) {
					Intent i = new Intent(mContext,MySimuActivity.class);
					// finish() is called before startActivity so this screen drops out of the back
					// stack, and back from the opened page does not return here.
					finish();
					startActivity(i);
			   } else {
				   Intent i = new Intent(mContext,MyWealthActivity.class);
				    finish();
					startActivity(i);
			   }
		   }    
	   	 }
	  );
	   
	   btn_invest.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {			  
		    Intent i = new Intent(mContext,DebtListActivity.class);
		    // CLEAR_TOP reuses a DebtListActivity already in the task and removes the activities
		    // above it, instead of stacking a second list on top.
		    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    finish();
			startActivity(i);	   
		   }
	   	 }
	  );
	}

	@Override
	protected void initViewData() {		
				
	}
	
	@Override
	public void onBackPressed() {
		   // Replaces the default pop so that back always lands on the list, the same path the
		   // continue button takes.
		   Intent i = new Intent(mContext,DebtListActivity.class);
		   i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   finish();
		   startActivity(i);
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
