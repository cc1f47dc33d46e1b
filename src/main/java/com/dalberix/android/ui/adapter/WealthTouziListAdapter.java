/*
 * Binds an investment record to a list row showing a masked phone number, the amount, a monthly
 * benefit and the pay time. The monthly benefit is computed and shown only when getWealth_type()
 * is 1. For every other type it is hidden. Every text field is filled through setTextViewData,
 * which looks the view up through ViewHolder.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.WealthTouziInfo;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.PeiziUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

public class WealthTouziListAdapter extends QuBaseAdapter<WealthTouziInfo>{

	public WealthTouziListAdapter(Context context,
			List<WealthTouziInfo> modelList) {
		super(context, modelList);
	}

	@Override
	public int setViewResource() {
		return R.layout.adapter_wealth_touzi_item;
	}

	@Override
	public View bindConvertView(int position, View convertView, WealthTouziInfo item) {

		// 手机号
		String mobile = PeiziUtils.encryMobileMiddle(item.getMobile(), 3);

		setTextViewData(convertView,R.id.wealth_item_touzi_mobile,mobile);
		setTextViewData(convertView,R.id.wealth_item_touzi_amount,MoneyUtils.toWanStringFromFen(item.getTouzi_zijin()));
		int wealth_type = item.getWealth_type();
		if (wealth_type == 1) {
			// The rate is read as parts per 10000 per year and split over 12 months. For example,
			// 1200000 fen at lilv 1000 gives 1200000*1000/10000/12 = 10000 fen. The cast to int
			// truncates any fraction.
			int mincome = (int) (item.getTouzi_zijin() * item.getLilv() * 1.0
					/ 10000 / 12);
			setTextViewData(convertView,R.id.wealth_item_touzi_benefit,MoneyUtils.toWanStringFromFen(mincome));
			ViewHolder.get(convertView, R.id.wealth_item_touzi_benefit).setVisibility(View.VISIBLE);
		} else {
			TextView benefit_tv = ViewHolder.get(convertView,
					R.id.wealth_item_touzi_benefit);
			benefit_tv.setVisibility(View.GONE);
		}
		setTextViewData(convertView,R.id.wealth_item_touzi_date,TimeUtils.formatTime(item.getPay_time(), "MM-dd HH:mm"));

		return convertView;
	}
	/**
	 * Looks up a TextView in a row through ViewHolder and sets its text.
	 */
	private void setTextViewData(View convertView,int view_id,String txt){
		TextView view = ViewHolder.get(convertView, view_id);
		view.setText(txt);
	}

}
