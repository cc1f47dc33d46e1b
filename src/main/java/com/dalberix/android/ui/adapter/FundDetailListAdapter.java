/*
 * Renders account fund records: description, formatted time, an optional program line, an amount
 * marked as income or payment, and the account balance. Amounts go through
 * MoneyUtils.toWanStringFromFen and the time through TimeUtils.formatTime with the pattern MM-dd
 * HH:mm.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.FundInfo;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

public class FundDetailListAdapter extends QuBaseAdapter<FundInfo> {

	/**
	 * Index 0 colors incoming amounts, index 1 outgoing ones.
	 */
	private int[] colors = {Color.parseColor("#ff524f"), Color.parseColor("#ff9600")};
	
	public FundDetailListAdapter(Context context, List<FundInfo> modelList) {
		super(context, modelList);
	}

	@Override
	protected int setViewResource() {
		return R.layout.adapter_fund_detail_list;
	}

	@Override
	public View bindConvertView(int position, View convertView, FundInfo fund) {
		TextView mTypeTv = ViewHolder.get(convertView, R.id.fund_detail_list_type_tv);
		TextView mTimeTv = ViewHolder.get(convertView, R.id.fund_detail_list_time_tv);
		TextView mProgramTv = ViewHolder.get(convertView, R.id.fund_detail_list_program_tv);
		TextView mPayTv = ViewHolder.get(convertView, R.id.fund_detail_list_pay_tv);
		TextView mPayNumTv = ViewHolder.get(convertView, R.id.fund_detail_list_pay_num_tv);
		TextView mBalanceTv = ViewHolder.get(convertView, R.id.fund_detail_list_balance_tv);
		LinearLayout mPrjLineView = ViewHolder.get(convertView, R.id.fund_detail_prj_line);
		
		mTypeTv.setText(fund.getDesc());
		mTimeTv.setText(TimeUtils.formatTime(fund.getCtime(), "MM-dd HH:mm"));
		
		// The program line shows only when getPeizi_id() has at least five characters; null, empty
		// and shorter ids hide the whole line.
		if(fund.getPeizi_id() == null || fund.getPeizi_id().equals("") || fund.getPeizi_id().length()<5){
			mPrjLineView.setVisibility(View.GONE);
		}else{
			mPrjLineView.setVisibility(View.VISIBLE);
			mProgramTv.setText(String.valueOf(fund.getPeizi_id()));
		}
		
		// Zero counts as income, since the test is >= 0: a money value of 0 takes the income label
		// and colors[0].
		if(fund.getMoney() >= 0L){
			mPayTv.setText(context.getString(R.string.fund_detail_income));
			mPayNumTv.setTextColor(colors[0]);
		}else{
			mPayTv.setText(context.getString(R.string.fund_detail_pay));
			mPayNumTv.setTextColor(colors[1]);
		}
		mPayNumTv.setText(MoneyUtils.toWanStringFromFen(fund.getMoney()));
		mBalanceTv.setText(MoneyUtils.toWanStringFromFen(fund.getAcc_balance()));
		
		return convertView;
	}

	
	
}
