/*
 * Binds each loan record to one list row with five text fields: a summary line, the yearly rate,
 * the period, the leverage ratio and a by-day label. The summary and period are built here from
 * the record. Rows where getPeizi_type() is 1 get a start date and the by-day label. Other rows
 * get a month count and have the label hidden.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.PeiziInfo;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.PeiziUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

/**
 * 配资详情
 */
public class WealthPeiziAdapter extends QuBaseAdapter<PeiziInfo>{
	private int[] colors;
	public WealthPeiziAdapter(Context context,
			List<PeiziInfo> modelList) {
		super(context, modelList);
	}

	@Override
	protected int setViewResource() {
		return R.layout.adapter_wealth_peizi_list;
	}

	@Override
	public View bindConvertView(int position, View convertView,
			PeiziInfo info) {

		TextView summaryTv = ViewHolder.get(convertView, R.id.peizi_detail_summary);	
		TextView lilvTv = ViewHolder.get(convertView, R.id.peizi_detail_lilv);
		TextView periodTv = ViewHolder.get(convertView, R.id.peizi_detail_period);
		TextView rateTv = ViewHolder.get(convertView, R.id.peizi_detail_rate);
		TextView dayTv = ViewHolder.get(convertView, R.id.peizi_detail_type_day);
				
		summaryTv.setText(getSummary(info));
		// The rate text depends on the loan type as well as the raw rate, so both are passed on.
		lilvTv.setText(PeiziUtils.toYearLilv(info.getLilv(),info.getPeizi_type()));
		// The month count is the default; type 1 replaces it with the real trade date, such as
		// "03月15日起".
		String period = info.getTime_unit() + "个月";
		if (info.getPeizi_type() == 1) {
			period = TimeUtils.formatTime(info.getReal_trade_date(), "MM月dd日起");
		}
		periodTv.setText(period);
		// Integer division truncates: a loan of 350000 on a principal of 100000 shows "1：3".
		// getBenjin() must not be zero.
		int rate = info.getPeizi_zijin() / info.getBenjin();
		rateTv.setText("1："+rate);		 
		
		if(info.getPeizi_type() == 1){
			dayTv.setVisibility(View.VISIBLE);
		}else{
			dayTv.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Builds a line such as "王先生借款…元 | …元股票做抵押". It takes only the first character of the name, so
	 * the name must be non-empty. Any gender other than 1 gets "女士". The second amount is the loan
	 * plus the principal.
	 */
	private String getSummary(PeiziInfo info) {
		String summary = "";
		summary += info.getName().substring(0, 1);
		// 性别
		int sex = info.getGender();
		if (sex == 1) {
			summary += "先生";
		} else {
			summary += "女士";
		}

		summary += "借款" + MoneyUtils.toWanStringFromFen(info.getPeizi_zijin())
				+ "元 | "
				+ MoneyUtils.toWanStringFromFen(info.getPeizi_zijin()
						+ info.getBenjin()) + "元股票做抵押";
		return summary;
	}

}
