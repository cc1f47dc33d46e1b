/*
 * Lists the loan targets inside one investment, one row per target. Only the first row shows the
 * group header and the arrow. Each title carries its target as a tag and forwards taps to the menu
 * listener set through setMenuListener. The end date comes from UCWealthTouziInfo.getEndtime and
 * shows as "----" when that call returns zero or less.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.UCWealthTouziInfo;
import com.dalberix.android.entity.WealthTouziTarget;
import com.dalberix.android.listener.WealthTouziDetailMenuListener;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

public class WealthTouziPeiziListAdapter extends QuBaseAdapter<WealthTouziTarget>{
	/**
	 * Stays null until setMenuListener is called; rows bound before then get a null click
	 * listener.
	 */
	private WealthTouziDetailMenuListener listener = null;
	
	public WealthTouziPeiziListAdapter(Context context,
			List<WealthTouziTarget> modelList) {
		super(context, modelList);
	}
	
	public void setMenuListener(WealthTouziDetailMenuListener listener) {
		this.listener = listener;
	}

	@Override
	public int setViewResource() {
		return R.layout.adapter_touzi_detail_peizi_item;
	}

	@Override
	public View bindConvertView(int position, View convertView, WealthTouziTarget item) {
		// Views are looked up with findViewById on every bind, not through ViewHolder.
		TextView txPeiziTitle = (TextView) convertView.findViewById(R.id.text_peizi_title);//标题
		TextView txDay = (TextView) convertView.findViewById(R.id.text_day);//整点起息
		TextView txStatus = (TextView) convertView.findViewById(R.id.text_status);//状态
		TextView txAmount = (TextView) convertView.findViewById(R.id.text_amount);//金额
		TextView txEndTime = (TextView) convertView.findViewById(R.id.text_end_time);//结束时间
		//包裹头
		TextView txHeader = (TextView) convertView.findViewById(R.id.text_header);//包裹头
		LinearLayout llArrow = (LinearLayout) convertView.findViewById(R.id.ll_arrow);//向下的箭头
		
		// Both branches are needed because recycled rows keep the visibility of whatever item they
		// showed last.
		if(position == 0){
			txHeader.setVisibility(View.VISIBLE);
			llArrow.setVisibility(View.VISIBLE);
		}else{
			txHeader.setVisibility(View.GONE);
			llArrow.setVisibility(View.GONE);
		}
		//配资标题
		txPeiziTitle.setText(item.getPeiziTitle());
		// The listener reads the tapped target back from the view tag, so the tag must be set
		// before any click.
		txPeiziTitle.setTag(item);
		txPeiziTitle.setOnClickListener(listener);

		// Only type 1 targets show the on-the-hour interest label.
		if(item.peizi_type == 1){
			txDay.setVisibility(View.VISIBLE);
		}else{
			txDay.setVisibility(View.GONE);
		}
		//状态
		txStatus.setText(UCWealthTouziInfo.getTouziPerPeiziStatusDesc(item.status));
		//金额
		txAmount.setText(MoneyUtils.toWanStringFromFen(item.amount)+"元");
		//到期日
		int realTimeStamp = UCWealthTouziInfo.getEndtime(item.wealth_type,item.status,item.complete_time,item.endtime,0,item.time_uint);
		// A positive timestamp is shown as a date such as "06月30日"; anything else shows "----".
		String strTime = realTimeStamp > 0 ? TimeUtils.formatTime(realTimeStamp, "MM月dd日"):"----";
		txEndTime.setText(strTime);
		return convertView;
	}
}
