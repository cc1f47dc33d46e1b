/*
 * Fills one row per TouziInfo with a masked mobile, the touzi amount and the pay time as MM-dd
 * HH:mm. It fills the benefit only for peizi type 2 and hides it for other types. Text views go
 * through setTextViewData, which looks each id up with ViewHolder.get.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.TouziInfo;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.PeiziUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

public class PeiziTouziListAdapter extends QuBaseAdapter<TouziInfo> {

	public PeiziTouziListAdapter(Context context, List<TouziInfo> modelList) {
		super(context, modelList);		
	}

	@Override
	public int setViewResource() {
		return R.layout.adapter_peizi_touzi_item;
	}	

	@Override
	public View bindConvertView(int position, View convertView,
			TouziInfo model) {
		
		setTextViewData(convertView, R.id.peizi_item_touzi_mobile, PeiziUtils.encryMobileMiddle(model.getMobile(), 3));
		setTextViewData(convertView, R.id.peizi_item_touzi_amount, MoneyUtils.toWanStringFromFen(model.getTouzi_zijin()));
		
		// The benefit text is set only for peizi type 2; every other type hides that view.
		if(model.getPeizi_type() == 2)
		{
			setTextViewData(convertView, R.id.peizi_item_touzi_benefit, MoneyUtils.toWanStringFromFen(model.getTouzi_income()));			
		}	
		else
		{
			TextView benefitView =  ViewHolder.get(convertView, R.id.peizi_item_touzi_benefit);
			benefitView.setVisibility(View.GONE);
		}
		setTextViewData(convertView, R.id.peizi_item_touzi_date, TimeUtils.formatTime(model.getPay_time(), "MM-dd HH:mm"));
		
		return convertView;
	}
	
	/**
	 * Looks up the id in convertView and sets its text; the id must name a TextView in the row
	 * layout.
	 */
	private void setTextViewData(View convertView, int view_id, String txt){
		
		TextView view = (TextView) ViewHolder.get(convertView, view_id);
		view.setText(txt);

	}
}
