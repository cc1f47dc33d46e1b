/*
 * Binds debt listing rows: a title with a type icon, share amount, remaining days, sale progress
 * and a status-dependent price line. The homepage flag passed to the constructor only decides
 * which spacer, top or bottom, each row shows.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.debt.DebtInfo;
import com.dalberix.library.utils.MoneyUtils;

import java.util.List;

public class DebtListAdapter extends QuBaseAdapter<DebtInfo> {

	private boolean bHomePage = false;
	public DebtListAdapter(Context context, List<DebtInfo> modelList, boolean isHomePage) {
		super(context, modelList);
		bHomePage = isHomePage;
	}
	
	@Override
	public int setViewResource() {
		return R.layout.adapter_list_debt_item;
	}
	
	@Override
	public View bindConvertView(int position, View convertView, DebtInfo item) {
		TextView txTitle = ViewHolder.get(convertView, R.id.text_title);
		TextView txShares = ViewHolder.get(convertView, R.id.text_shares);
		TextView txDays = ViewHolder.get(convertView, R.id.text_days);
		TextView txProgress = ViewHolder.get(convertView, R.id.text_progress);
		TextView txPrice = ViewHolder.get(convertView, R.id.text_price);
		TextView txLabel = ViewHolder.get(convertView, R.id.text_status_label);
		ProgressBar	progressBar = ViewHolder.get(convertView, R.id.progress_bar);
		
		ViewHolder.get(convertView, R.id.debt_dashline).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		if(bHomePage){
			ViewHolder.get(convertView, R.id.view_top_gap).setVisibility(View.GONE);
			ViewHolder.get(convertView, R.id.view_bottom_gap).setVisibility(View.VISIBLE);
		}else{
			ViewHolder.get(convertView, R.id.view_top_gap).setVisibility(View.VISIBLE);
			ViewHolder.get(convertView, R.id.view_bottom_gap).setVisibility(View.GONE);
		}
		
		Drawable drawable;
		// debt_type 1 gets one icon and any other value the other; bounds are set to the
		// drawable's minimum size because setCompoundDrawables draws with whatever bounds the
		// drawable already has.
		if (item.debt_type == 1) {
			drawable= convertView.getResources().getDrawable(R.drawable.ic_debt_simu);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
			txTitle.setCompoundDrawables(drawable, null, null, null);
		} else {
			drawable= convertView.getResources().getDrawable(R.drawable.ic_debt_qfits);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
			txTitle.setCompoundDrawables(drawable, null, null, null); 
		}
		
		
		txTitle.setText(item.title);
		txShares.setText(MoneyUtils.toWanStringFromFen(item.debt_shares));
		txDays.setText(item.remain_days + "天");
		txPrice.setText(MoneyUtils.toWanStringFromFen(item.price));
		// Progress is the sold part, (debt_shares - ketou_shares) over one percent of debt_shares,
		// in whole steps: 50000 and 20000 give 30000 / 500 = 60%, while ketou_shares 49990 gives
		// 10 / 500 = 0, which the next line lifts to 1%.
		int percent = (int)((item.debt_shares - item.ketou_shares) / (item.debt_shares / 100L));
		if(percent == 0 && item.ketou_shares < item.debt_shares) percent = 1; //剩余最后一点点百分比，显示1%
		txProgress.setText(percent + "%");
		progressBar.setProgress(percent); 
		
		Drawable dFinish = context.getResources().getDrawable(R.drawable.progress_horizontal_finish);
		Drawable dFunding = context.getResources().getDrawable(R.drawable.progress_horizontal);
		// Only an exact 100 uses the finished drawable; both drawables are loaded afresh on each
		// bind.
		if(percent == 100){
			progressBar.setProgressDrawable(dFinish);
		}else{
			progressBar.setProgressDrawable(dFunding);
		}
		
		// Status 1 shows the price with its amount label; every other status hides the price and
		// shows the transferred-out text instead.
		if(item.status == 1){
			txPrice.setVisibility(View.VISIBLE);
			txLabel.setText("转让金额(元)");
		}else{
			txPrice.setVisibility(View.GONE);
			txLabel.setText("已经转出");
		}
		
		return convertView;
	}

}
