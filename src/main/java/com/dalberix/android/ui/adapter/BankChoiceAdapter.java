/*
 * Fills each bank-choice row with logo, name, a recommend label and, once setBankLimitMap has
 * supplied a map, that bank's limit description; until then the limit text stays blank.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.BankLimitInfo;
import com.dalberix.android.ui.activity.ucenter.BankChoiceActivity;

import java.util.List;
import java.util.Map;

public class BankChoiceAdapter extends QuBaseAdapter<BankChoiceActivity.BankInfo> {
	
    private Map<String, BankLimitInfo> bankLimitMap = null;
	public BankChoiceAdapter(Context context, List<BankChoiceActivity.BankInfo> modelList) {
		super(context, modelList);
	}

	@Override
	protected int setViewResource() {
		return R.layout.adapter_bank_choice;
	}

	@Override
	public View bindConvertView(int position, View convertView, BankChoiceActivity.BankInfo bank) {
		ImageView mLogoImageView = ViewHolder.get(convertView, R.id.bank_choice_logo_imageview);
		TextView mBankNameTv = ViewHolder.get(convertView, R.id.bank_choice_name_tv);
		TextView txBankLimit = ViewHolder.get(convertView, R.id.text_bank_limit);
		TextView mRecommondTv = ViewHolder.get(convertView, R.id.bank_choice_recommend_tv);
		mLogoImageView.setImageResource(bank.getImageRes());
		mBankNameTv.setText(bank.getName());
		mRecommondTv.setText(bank.isRecommend() ? context.getString(R.string.bank_choice_recommend) : "");
		// Cleared first because rows are reused; otherwise a bank without an entry would keep the
		// limit of the bank last bound to this view.
		txBankLimit.setText("");
		if(bankLimitMap != null){
		    // Looked up by the bank's getPinyin() value; a missing entry leaves the blank text.
		    BankLimitInfo bli = bankLimitMap.get(bank.getPinyin());
            if(bli != null){
                txBankLimit.setText(bli.getLimitDescription());
            }
		}
		return convertView;
	}
	
	/**
	 * Only stores the map; rows already on screen change after the list is redrawn.
	 */
	public void setBankLimitMap(Map<String, BankLimitInfo> map){
	    this.bankLimitMap = map;
	}
}
