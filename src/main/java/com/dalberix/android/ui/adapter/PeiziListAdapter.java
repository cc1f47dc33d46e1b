/*
 * Fills one row per PeiziInfo with the yearly lilv, the peizi amount, the ketou amount and the
 * published time. It computes a whole-number funded percentage from peizi_zijin and ketou_zijin
 * and drives a progress bar and label from it. When ketou_zijin is zero, a finish line and label
 * replace the ketou line.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.PeiziInfo;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.PeiziUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

public class PeiziListAdapter extends QuBaseAdapter<PeiziInfo> {

	public PeiziListAdapter(Context context, List<PeiziInfo> modelList) {
		super(context, modelList);
	}

	@Override
	public int setViewResource() {
		return R.layout.adapter_list_peizi_item;
	}	
	
	@Override
	public View bindConvertView(int position, View convertView,
			PeiziInfo item) {
		
		TextView lilvView      =  ViewHolder.get(convertView, R.id.lv_pz_lilv);
		TextView pzZijinView   =  ViewHolder.get(convertView, R.id.lv_pz_zijin);
		TextView ktZijinView   =  ViewHolder.get(convertView, R.id.lv_pz_ktzijin);
		TextView pubtimeView   =  ViewHolder.get(convertView, R.id.lv_pz_pubtime);
		TextView percentView   =  ViewHolder.get(convertView, R.id.lv_pz_progress);
		TextView txtKtzijin    =  ViewHolder.get(convertView, R.id.lv_pz_hint);
		TextView ckwcView	   =  ViewHolder.get(convertView, R.id.lv_pz_ckwc);
		LinearLayout finishLine  =  ViewHolder.get(convertView, R.id.lv_pz_finishline);
	    LinearLayout pzktline    =  ViewHolder.get(convertView, R.id.lv_pz_ktline);
	    TextView tagDayView	   =  ViewHolder.get(convertView, R.id.lv_pz_type_day);
	    ProgressBar progressBar = ViewHolder.get(convertView, R.id.lv_pz_progressbar);
	    
	    // PeiziUtils.toYearLilv takes both the raw lilv and peizi_type, so the same stored lilv
	    // can show differently by type.
	    lilvView.setText(PeiziUtils.toYearLilv(item.getLilv(), item.getPeizi_type()));
	    
	    // Type 1 shows the day tag and no term; other types append time_unit, so time_unit 3 adds
	    // (3个月).
	    if(item.getPeizi_type() == 1)
	    {
	    	tagDayView.setVisibility(View.VISIBLE);
	    	pzZijinView.setText("借款" + MoneyUtils.toWanStringFromFen(item.getPeizi_zijin()) + "元");
	    }
	    else
	    {
	    	tagDayView.setVisibility(View.GONE);
	    	pzZijinView.setText("借款" + MoneyUtils.toWanStringFromFen(item.getPeizi_zijin()) + "元(" + item.getTime_unit() + "个月)");	    	
	    }
	    
	    ktZijinView.setText(MoneyUtils.toWanStringFromFen(item.getKetou_zijin()));
	    pubtimeView.setText(TimeUtils.timeAgo(item.getPubtime()));
	    
	    
	    // Integer math on amounts: peizi 500000 and ketou 125000 give 375000 / 5000 = 75.
	    int percent = (item.getPeizi_zijin() - item.getKetou_zijin()) / (item.getPeizi_zijin() / 100);
	    
	    // A small but nonzero funded share that truncates to 0 is shown as 1; for example, 1000000
	    // with 995000 left gives 5000 / 10000 = 0, which becomes 1.
	    if(percent == 0 && item.getKetou_zijin() < item.getPeizi_zijin())
	    {
	    	percent = 1;
	    }
	    
	    String str_percent = percent + "%";
	    percentView.setText(str_percent);
	    progressBar.setProgress(percent);
	    
	    Drawable dFinish = context.getResources().getDrawable(R.drawable.progress_horizontal_finish);
	    Drawable dFunding = context.getResources().getDrawable(R.drawable.progress_horizontal);
	    
	    // Only an exact 100 picks the finish drawable; for any amount of at least 100, that
	    // happens when ketou_zijin is 0.
	    if( percent == 100)
	    {
	    	progressBar.setProgressDrawable(dFinish);	    	
	    }
	    else
	    {
	    	progressBar.setProgressDrawable(dFunding);
	    }
	    
		ktZijinView.setText(MoneyUtils.toWanStringFromFen(item.getKetou_zijin()));
		txtKtzijin.setText("可投资金");
		
		// Zero remaining ketou swaps the ketou line for the finished label; any other value
		// restores the ketou line, as recycled rows need.
		if(item.getKetou_zijin() == 0)
		{	
			finishLine.setVisibility(View.VISIBLE);
			ckwcView.setVisibility(View.VISIBLE);
			ckwcView.setText("筹款完成");
			pzktline.setVisibility(View.GONE);
		}
		else
		{
			finishLine.setVisibility(View.GONE);
			ckwcView.setVisibility(View.GONE);
			pzktline.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
}
