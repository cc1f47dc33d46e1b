/*
 * Describes how a simulated investment works. buildContentView binds eight text fields and the
 * content container, then hides the container and shows a progress dialog; initViewData does
 * nothing.
 */
package com.dalberix.android.ui.activity.simu;

import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;

/**
 * 模拟投资说明页
 *
 */
public class SimuDescActivity extends BaseQuActivity {

	private TextView txExpect;
	private TextView txZhisun;
	private TextView txLilv;
	private TextView txTimeunit;
	private TextView txBili;
	private TextView txCoapan;
	private TextView txBenjin;
	private TextView txQcgJin;
	
	private View contentView; 
	
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_simu_desc;
	}

	@Override
	protected void buildContentView() {
		txExpect = (TextView)findViewById(R.id.text_expect_profit);
		txZhisun = (TextView)findViewById(R.id.text_zhisun);
		txLilv = (TextView)findViewById(R.id.text_lilv);
		txTimeunit = (TextView) findViewById(R.id.text_time_unit);
		txBili = (TextView) findViewById(R.id.text_bili);
		txCoapan = (TextView) findViewById(R.id.text_caopangjin);
		txBenjin = (TextView) findViewById(R.id.text_benjin);
		txQcgJin = (TextView) findViewById(R.id.text_qcg_jin);
		
		contentView = findViewById(R.id.content_view);
		// The content stays GONE until something sets it visible again.
		contentView.setVisibility(View.GONE);
		
		// Whether the user can cancel the dialog comes from GlobalConfig, the same flag
		// MySimuActivity uses.
		showProgressDialog(GlobalConfig.progress_dlg_cancelable);
	}

	@Override
	protected void initViewData() {
		
	}
}
