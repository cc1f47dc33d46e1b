/*
 * Fills one list row per UCWealthTouziInfo. It first sets the icon, name, status text, touzi
 * amount and lilv. It then shows or hides the jixi, in/next lixi, total lixi, end time and lock
 * parts, choosing by wealth type and then by touzi status. One WealthTouziMenuListener, stored by
 * setMenuListener, is attached to the clickable views, and each of them carries the model as its
 * tag. Rows are recycled through convertView, so every branch sets the visibility of every row
 * part it toggles; otherwise a row could keep parts from the item it showed before.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.UCWealthTouziInfo;
import com.dalberix.android.listener.WealthTouziMenuListener;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

public class MyWealthTouziListAdapter extends QuBaseAdapter<UCWealthTouziInfo> {

	/**
	 * Stays null until setMenuListener runs, so rows bound before that call get no click handler
	 * on their name text or view button until they are bound again.
	 */
	private WealthTouziMenuListener menuListener = null;
	
	public MyWealthTouziListAdapter(Context context,
			List<UCWealthTouziInfo> modelList) {
		super(context, modelList);
	}

	@Override
	public int setViewResource() {
		// Row layout id; every R.id looked up in bindConvertView must exist in this layout, or
		// findViewById returns null and the first setter on that view throws.
		return R.layout.adapter_uc_list_wealth_touzi_item;
	}
	
	public void setMenuListener(WealthTouziMenuListener listener)
	{
		this.menuListener = listener; 
	}

	@Override
	public View bindConvertView(int position, View convertView,
			UCWealthTouziInfo model) {
		
		ImageView ivWealth = (ImageView) convertView.findViewById(R.id.image_wealth);
		TextView txWealth = (TextView) convertView.findViewById(R.id.text_wealth);
		TextView txStatus = (TextView) convertView.findViewById(R.id.text_status);
		TextView txTouzi = (TextView) convertView.findViewById(R.id.text_touzi_zijin);
		TextView txLilv = (TextView) convertView.findViewById(R.id.text_lilv);
		TextView txJixi = (TextView) convertView.findViewById(R.id.text_jixi_zijin);
		TextView txInLixi = (TextView) convertView.findViewById(R.id.text_in_lixi);
		TextView txNextLixi = (TextView) convertView.findViewById(R.id.text_next_lixi);
		TextView txTotalLixi = (TextView) convertView.findViewById(R.id.text_total_lixi);
		TextView txEndTime = (TextView) convertView.findViewById(R.id.text_end_time);
		TextView txTotalLixiTitle = (TextView) convertView.findViewById(R.id.text_total_lixi_title);
		TextView txEndTimeTitle = (TextView) convertView.findViewById(R.id.text_end_time_title);
		
		TextView txView = (TextView) convertView.findViewById(R.id.text_view);
		TextView txLock = (TextView) convertView.findViewById(R.id.text_lock);
		
		LinearLayout llJixi = (LinearLayout) convertView.findViewById(R.id.ll_jixi_zijin);
		LinearLayout llEndTime = (LinearLayout) convertView.findViewById(R.id.ll_end_time);
		LinearLayout llInLixi = (LinearLayout) convertView.findViewById(R.id.ll_in_lixi);
		LinearLayout llNextLixi = (LinearLayout) convertView.findViewById(R.id.ll_next_lixi);
		LinearLayout llTotalLixi = (LinearLayout) convertView.findViewById(R.id.ll_total_lixi);
		
		ivWealth.setImageResource(model.getWealthIcon());
		txWealth.setText(model.getName());
		// The model rides on the tag so the one shared listener can tell which item's view was
		// tapped.
		txWealth.setTag(model);
		txWealth.setOnClickListener(menuListener);
				
		txStatus.setText(UCWealthTouziInfo.getTouziStatusDesc(model.getTouziStatus()));
		txTouzi.setText(MoneyUtils.toWanStringFromFen(model.getTouziZijin()) + "份");
		// The stored lilv is divided by 100 as a double before formatting, so 850 becomes 8.5, is
		// formatted with NumberUtils.formatNumber(…, 2), and then gets a percent sign.
		txLilv.setText(NumberUtils.formatNumber(model.getLilv() * 1.0 / 100, 2) + "%");
		
		txView.setTag(model);
		txView.setOnClickListener(menuListener);

		// An is_debt of 1 labels the button 转让 and any other value labels it 查看; the same flag
		// later keeps the lock text hidden for the default wealth type.
		if (1 == model.is_debt)
		{
			txView.setText("转让");
		}
		else
		{
			txView.setText("查看");
		}
		
		// Type 2 splits on status 5 or 2, type 1 on status 5 or 4, and every other type on status
		// 5 or 4. In each case one branch shows in-progress detail and the other shows the earned
		// total with its end time.
		int wealthType = model.getWealthType();
		int status = model.getTouziStatus();
		
		if (wealthType == 2)
		{
			 // Type 2 outside status 5 and 2 shows the jixi, in lixi and next lixi lines, and
			 // hides the total and end-time lines.
			 if(status != 5 && status != 2)
			 {
				txJixi.setText(MoneyUtils.toWanStringFromFen(model.getJixZijin()) + "份");
				txInLixi.setText(MoneyUtils.toWanStringFromFen(model.getInLixi()) + "元");
				txNextLixi.setText(MoneyUtils.toWanStringFromFen(model.getNextLixi()) + "元");
				
				txLock.setVisibility(View.GONE);				
				llJixi.setVisibility(View.VISIBLE);
				llInLixi.setVisibility(View.VISIBLE);
				llNextLixi.setVisibility(View.VISIBLE);
				
				llTotalLixi.setVisibility(View.GONE);
				llEndTime.setVisibility(View.GONE);
			 }
			 else
			 {
				 	// Type 2 with status 5 or 2 shows getInLixi under the 理财收益 title, with the end
				 	// time titled 结束时间.
				 	txTotalLixiTitle.setText("理财收益");
					txTotalLixi.setText(MoneyUtils.toWanStringFromFen(model.getInLixi()) + "元");
					txEndTimeTitle.setText("结束时间");
					txEndTime.setText(TimeUtils.formatTime(UCWealthTouziInfo.getEndtime(model), "MM月dd日"));
					
					txLock.setVisibility(View.GONE);				
					llTotalLixi.setVisibility(View.VISIBLE);
					llEndTime.setVisibility(View.VISIBLE);				
					llJixi.setVisibility(View.GONE);
					llInLixi.setVisibility(View.GONE);
					llNextLixi.setVisibility(View.GONE);				 
			 }
			
		}
		else if (wealthType == 1)
		{
			 // Type 1 with status 5 or 4 uses the same layout and titles as the type 2 finished
			 // case, taking its figure from getInLixi.
			 if(status == 5 || status == 4)
			 {
				 	txTotalLixiTitle.setText("理财收益");
					txTotalLixi.setText(MoneyUtils.toWanStringFromFen(model.getInLixi()) + "元");
					txEndTimeTitle.setText("结束时间");
					txEndTime.setText(TimeUtils.formatTime(UCWealthTouziInfo.getEndtime(model), "MM月dd日"));
					
					txLock.setVisibility(View.GONE);				
					llTotalLixi.setVisibility(View.VISIBLE);
					llEndTime.setVisibility(View.VISIBLE);				 
					llJixi.setVisibility(View.GONE);
					llInLixi.setVisibility(View.GONE);
					llNextLixi.setVisibility(View.GONE);
			 }
			 else
			 {
				 	// Other type 1 statuses show getTotalLixi instead, titled 预期收益, with the date
				 	// titled 到期时间.
				 	txTotalLixiTitle.setText("预期收益");
					txTotalLixi.setText(MoneyUtils.toWanStringFromFen(model.getTotalLixi()) + "元");
					txEndTimeTitle.setText("到期时间");
					txEndTime.setText(TimeUtils.formatTime(UCWealthTouziInfo.getEndtime(model), "MM月dd日"));
					
					txLock.setVisibility(View.GONE);				
					llTotalLixi.setVisibility(View.VISIBLE);
					llEndTime.setVisibility(View.VISIBLE);
					llJixi.setVisibility(View.GONE);
					llInLixi.setVisibility(View.GONE);
					llNextLixi.setVisibility(View.GONE);
							
			 }
		}
		else
		{
			// Active items of any other type replace the lilv text set above with expect_lilv
			// prefixed by 预期, and put touzi_remain in the jixi line.
			if(status != 5 && status != 4)
			{
				
				String str_lilv = "预期" + NumberUtils.formatNumber(model.getExpect_lilv() * 1.0 / 100, 2) + "%"; 
				txLilv.setText(str_lilv);
				txJixi.setText(MoneyUtils.toWanStringFromFen(model.touzi_remain) + "份");
				
				if(1 == model.is_debt)
				{
					txLock.setVisibility(View.GONE);
				}
				else
				{				
					// The lock text appears only when is_debt is not 1 and status is 1; this is
					// the only case that tags it and gives it the listener.
					if(status == 1)
					{
						txLock.setVisibility(View.VISIBLE);
						txLock.setTag(model);
						txLock.setOnClickListener(menuListener);
						
					}
					else
					{
						txLock.setVisibility(View.GONE);
					}
				}
				
				txTotalLixiTitle.setText("预期收益");
				txTotalLixi.setText(MoneyUtils.toWanStringFromFen(model.getExpect_income()) + "元");
				txEndTimeTitle.setText("到期时间");
				txEndTime.setText(TimeUtils.formatTime(UCWealthTouziInfo.getEndtime(model), "MM月dd日"));
				
				llJixi.setVisibility(View.VISIBLE);			
				llTotalLixi.setVisibility(View.VISIBLE);			
				llEndTime.setVisibility(View.VISIBLE);			
								
				llInLixi.setVisibility(View.GONE);
				llNextLixi.setVisibility(View.GONE);			 
			}
			else
			{
				 	// Finished items of the default type keep the plain lilv, show touzi_remain
				 	// and getInLixi, and hide the lock.
				 	txTotalLixiTitle.setText("理财收益");
					txTotalLixi.setText(MoneyUtils.toWanStringFromFen(model.getInLixi()) + "元");
					txJixi.setText(MoneyUtils.toWanStringFromFen(model.touzi_remain) + "份");
					txLock.setVisibility(View.GONE);
					txEndTimeTitle.setText("结束时间");
					txEndTime.setText(TimeUtils.formatTime(UCWealthTouziInfo.getEndtime(model), "MM月dd日"));
					
					llJixi.setVisibility(View.VISIBLE);				
					llTotalLixi.setVisibility(View.VISIBLE);
					llEndTime.setVisibility(View.VISIBLE);				
					
					llInLixi.setVisibility(View.GONE);
					llNextLixi.setVisibility(View.GONE);
			}					
		}
		
		return convertView;
	}
}
