/*
 * Binds SimuTradingRecord trades into a row showing stock name and code, deal time, action, price,
 * share count and traded amount. When a TradingRecordMenuListener is set, tapping the stock text
 * hands that row's record to it through the view tag. refreshData replaces the whole backing list
 * and redraws.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.project.SimuTradingRecord;
import com.dalberix.android.listener.TradingRecordMenuListener;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;

import java.util.List;

/**
 * 虚拟投资成交记录列表
 * 
 */
public class TradingRecordListAdapter extends QuBaseAdapter<SimuTradingRecord>{

	private boolean bHomepage = false;
	
	/**
	 * Stays null unless setMenuListener is called, and while null the stock text gets no click
	 * handling from this adapter.
	 */
	private TradingRecordMenuListener menuListener = null;
	
	public TradingRecordListAdapter(Context context, List<SimuTradingRecord> tradingList) {
		super(context, tradingList);
	}

	@Override
	protected int setViewResource() {
		return R.layout.adapter_trading_record;
	}
	
	@Override
	public View bindConvertView(int position, View convertView, SimuTradingRecord record) {
		TextView txStock = ViewHolder.get(convertView, R.id.text_stock);	// 股票
		TextView txTime = ViewHolder.get(convertView, R.id.text_deal_time);	// 成交时间
		TextView txAction = ViewHolder.get(convertView, R.id.text_action);	// 操作 1.建仓 其他.平仓
		TextView txPrice = ViewHolder.get(convertView, R.id.text_price);	// 价格
		TextView txNum = ViewHolder.get(convertView, R.id.text_num);		// 数量
		TextView txAmount = ViewHolder.get(convertView, R.id.text_amount);	// 成交金额
		
		// Only the name is wrapped in the font colour tag, so the code in parentheses keeps the
		// view's default colour.
		txStock.setText(Html.fromHtml("<font color=\"#2aafed\">"+record.stock_name + "</font>" + "(" + record.stock_code + ")"));
		txTime.setText(record.getDealTimeString());
		txAction.setText(record.action == 1 ? "建仓" : "平仓");
		txAction.setTextColor(record.action == 1 ? convertView.getContext().getResources().getColor(R.color.qcg_red) : convertView.getContext().getResources().getColor(R.color.qcg_green_text_color));
		// price is divided by 1000 and then formatted to two decimals, so 12345 becomes 12.345
		// before formatting.
		txPrice.setText(NumberUtils.formatNumber(record.price*1./1000, 2) + "元");
		txNum.setText(NumberUtils.formatNumber(record.stock_num, 0));
		// busi_balance is passed to a fen-based converter, so it is treated as an amount in fen.
		txAmount.setText(MoneyUtils.toWanStringFromFen(record.busi_balance) + "元");
		
		// The tag is the record itself, so the listener gets the full record rather than a
		// position.
		if(menuListener != null) {
			txStock.setTag(record);
			txStock.setOnClickListener(menuListener);
		}
		
		return convertView;
	}
	
	public void refreshData(List<SimuTradingRecord> recrodList) {
		// The list is cleared before the copy, so passing modelList itself would leave the list
		// empty.
		modelList.clear();
		modelList.addAll(recrodList);
		notifyDataSetChanged();
	}
	
	public void setMenuListener(TradingRecordMenuListener listener) {
		menuListener = listener;
	}

}
