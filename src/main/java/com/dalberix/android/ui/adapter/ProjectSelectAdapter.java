/*
 * Fills one row per SimuInfo with its title and an image from pic_url.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.project.SimuInfo;
import com.dalberix.android.util.ImageLoaderUtil;

import java.util.List;

public class ProjectSelectAdapter extends QuBaseAdapter<SimuInfo> {

	public ProjectSelectAdapter(Context context, List<SimuInfo> modelList) 
	{
		super(context, modelList);		
	}
	
	@Override
	protected int setViewResource() {
		return R.layout.adapter_at_project;
	}
	
	@Override
	public View bindConvertView(int position, View convertView, SimuInfo simu) 
	{	
		ImageView img =  ViewHolder.get(convertView,R.id.image_simu);
		TextView  txTitle =  ViewHolder.get(convertView, R.id.text_title);
		
		txTitle.setText(simu.title);		
		// The image goes through the shared ImageLoaderUtil loader, while the title is set
		// directly.
		ImageLoaderUtil.getImageLoader().displayImage(simu.pic_url, img);
		
		return convertView;
	}
	
}
