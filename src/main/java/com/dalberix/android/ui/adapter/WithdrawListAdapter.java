/*
 * Binds withdrawal records to list rows. It matches words in the status text to pick a success or
 * failure look. Failed or cancelled rows get an orange status and a memo line. Successful rows get
 * the success icon. Rows with deal_status 0 show a cancel action, which carries the record as its
 * tag and calls the listener set through setMenuListener.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.WithdrawInfo;
import com.dalberix.android.listener.WithdrawRecordMenuListener;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.PeiziUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

/**
 * 理财记录提现
 */
public class WithdrawListAdapter extends QuBaseAdapter<WithdrawInfo>{
	private int[] colors;
	/**
	 * Attached to cancel buttons only when it is non-null at bind time.
	 */
	private WithdrawRecordMenuListener wrListener = null;
	
	public WithdrawListAdapter(Context context,
			List<WithdrawInfo> modelList) {
		super(context, modelList);
	}
	
	public void setMenuListener(WithdrawRecordMenuListener listener) {
		this.wrListener = listener;
	}

	@Override
	protected int setViewResource() {
		return R.layout.adapter_withdraw_detail_list;
	}

	@Override
	public View bindConvertView(int position, View convertView,
			WithdrawInfo info) {
		ImageView mSuccView = ViewHolder.get(convertView, R.id.withdraw_succ_icon);
		TextView mStatusTv = ViewHolder.get(convertView, R.id.withdraw_list_status_tv);
		TextView mTimeTv = ViewHolder.get(convertView, R.id.withdraw_list_time_tv);
		TextView mBankCardTv = ViewHolder.get(convertView, R.id.withdraw_bankcard_no);
		TextView mAmountTv = ViewHolder.get(convertView, R.id.withdraw_amount_tv);
		LinearLayout mLineTv = ViewHolder.get(convertView, R.id.withdraw_memo_line);
		TextView mMemoTv = ViewHolder.get(convertView, R.id.withdraw_fail_desc);
		TextView txCancel = ViewHolder.get(convertView, R.id.text_cancel);//取消
		View vLineCancel = ViewHolder.get(convertView, R.id.line_cancel);
		
		boolean isSucc = false;
		boolean isFail = false;
		// The status is matched on words, not on a code. A text containing "取消" counts as a
		// failure even without "失败".
		if(info.status.contains("失败")||info.status.contains("取消")){
			isFail = true;
		}
		if(info.status.contains("成功")){
			isSucc = true;
		}
		
		// The failure check comes first, so a status that contains both a failure word and "成功" is
		// drawn as a failure.
		if (isFail) {
			mSuccView.setVisibility(View.GONE);
			ColorStateList csl = convertView.getResources().getColorStateList(
					R.color.qcg_deep_orange);
			mStatusTv.setTextColor(csl);
			mStatusTv.setText(info.status);
		} else {
			// The icon is set in both branches because rows are recycled.
			if (isSucc) {
				mSuccView.setVisibility(View.VISIBLE);
			} else {
				mSuccView.setVisibility(View.GONE);
			}
			ColorStateList csl = convertView.getResources()
					.getColorStateList(R.color.text_black);
			mStatusTv.setTextColor(csl);
			mStatusTv.setText(info.status);
		}
		
		mTimeTv.setText(TimeUtils.formatTime(info.ctime, "MM-dd HH:mm"));
		
	
		// The bank name comes straight before the masked account number, with no separator.
		mBankCardTv.setText(info.bank_name+PeiziUtils.maskBankAccount(info.bank_account, 0));
		mAmountTv.setText(MoneyUtils.toWanStringFromFen(info.money));
		
		// The memo text is only set on failures; for other rows the whole memo line is hidden
		// instead.
		if (isFail) {
			mMemoTv.setText(info.memo);
			mLineTv.setVisibility(View.VISIBLE);
		} else {
			mLineTv.setVisibility(View.GONE);
		}
		//取消
		if(info.deal_status == 0){
			txCancel.setVisibility(View.VISIBLE);
			vLineCancel.setVisibility(View.VISIBLE);
			txCancel.setTag(info);
			if(wrListener != null){
				txCancel.setOnClickListener(wrListener);
			}
		}else{
			txCancel.setVisibility(View.GONE);
			vLineCancel.setVisibility(View.GONE);
		}
		return convertView;
	}
}
