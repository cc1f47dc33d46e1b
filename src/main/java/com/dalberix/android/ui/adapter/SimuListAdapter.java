/*
 * Binds project summaries into rows whose look depends on status. Picture, title, operator name
 * and expected profit are always shown, followed by one of four status badges and a label/value
 * pair chosen by status. Booking rows show the raised total, funding rows the remaining amount,
 * finished rows the gain, and every other status the days run. Amounts go through
 * MoneyUtils.toWanStringFromFen and are drawn in red with Html.fromHtml.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.project.SimuInfo;
import com.dalberix.android.util.ImageLoaderUtil;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;

import java.util.List;

public class SimuListAdapter extends QuBaseAdapter<SimuInfo> {
	public SimuListAdapter(Context context, List<SimuInfo> modelList) {
		super(context, modelList);
	}

	@Override
	public int setViewResource() {
		return R.layout.adapter_simu_item;
	}
	
	@Override
	public View bindConvertView(int position, View convertView, SimuInfo aSiMu) {
		ImageView imgTrader = ViewHolder.get(convertView, R.id.img_trader_pic);
		TextView txTitle = ViewHolder.get(convertView, R.id.text_title);
		TextView txBooking = ViewHolder.get(convertView, R.id.text_booking);
		TextView txFunding = ViewHolder.get(convertView, R.id.text_funding);
		TextView txRunning = ViewHolder.get(convertView, R.id.text_running);
		TextView txComplete = ViewHolder.get(convertView, R.id.text_complete);
		TextView txName = ViewHolder.get(convertView, R.id.text_name);
		TextView txExpectProfit = ViewHolder.get(convertView, R.id.text_expect_profit);
		TextView txLabel = ViewHolder.get(convertView, R.id.text_label);
		TextView txValue = ViewHolder.get(convertView, R.id.text_value);
		
		ImageLoaderUtil.getImageLoader().displayImage(aSiMu.pic_url, imgTrader);
		txTitle.setText(aSiMu.title);
		txName.setText(aSiMu.operator_name);
		// The stored value is divided by 100 before formatting to 2 digits, so 1250 becomes 12.5
		// and then shows with a "%" suffix.
		txExpectProfit.setText(NumberUtils.formatNumber(aSiMu.touzi_expect_profit*1.0/100, 2) + "%");
		// Each branch sets all four badges, since a reused row may still show the badge of the
		// item it held before.
		if (aSiMu.status == SimuInfo.SIMU_STATUS_BOOKING) {
			txBooking.setVisibility(View.VISIBLE);
			txFunding.setVisibility(View.GONE);
			txRunning.setVisibility(View.GONE);
			txComplete.setVisibility(View.GONE);
			txLabel.setText("众筹金额");
			// Only the number sits inside the red font tag; the "元" suffix keeps the default text
			// colour.
			txValue.setText(Html.fromHtml("<font color=\"#ff524f\">" + MoneyUtils.toWanStringFromFen(aSiMu.caopan_zijin) + "</font>元"));
		} else if (aSiMu.status == SimuInfo.SIMU_STATUS_FUNDING) {
			txBooking.setVisibility(View.GONE);
			txFunding.setVisibility(View.VISIBLE);
			txRunning.setVisibility(View.GONE);
			txComplete.setVisibility(View.GONE);
			txLabel.setText("剩余金额");
			txValue.setText(Html.fromHtml("<font color=\"#ff524f\">" +MoneyUtils.toWanStringFromFen(aSiMu.ketou_zijin) + "</font>元"));
		} else if (aSiMu.status == SimuInfo.SIMU_STATUS_FINISHED) {
			txBooking.setVisibility(View.GONE);
			txFunding.setVisibility(View.GONE);
			txRunning.setVisibility(View.GONE);
			txComplete.setVisibility(View.VISIBLE);
			txLabel.setText("已盈利");
			// The gain is last_zichan minus caopan_zijin, and a negative difference goes to the
			// formatter as it is.
			txValue.setText(Html.fromHtml("<font color=\"#ff524f\">" + MoneyUtils.toWanStringFromFen(aSiMu.last_zichan - aSiMu.caopan_zijin) + "</font>元"));
		} else if (aSiMu.status == SimuInfo.SIMU_STATUS_PREPARE_ACCOUNT) {
			txBooking.setVisibility(View.GONE);
			txFunding.setVisibility(View.GONE);
			txRunning.setVisibility(View.VISIBLE);
			txComplete.setVisibility(View.GONE);
			txLabel.setText("已运行时间");
			txValue.setText(String.valueOf(aSiMu.caopan_days) + "天");
		} else {
			txBooking.setVisibility(View.GONE);
			txFunding.setVisibility(View.GONE);
			txRunning.setVisibility(View.VISIBLE);
			txComplete.setVisibility(View.GONE);
			txLabel.setText("已运行时间");
			txValue.setText(String.valueOf(aSiMu.caopan_days) + "天");
		}
		
		return convertView;
	}
}
