/*
 * Lists function-menu entries, one row per string with that string as its label; the constructor
 * also receives a list of Integer icon resource ids alongside the strings.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberix.android.R;

import java.util.List;

public class FunctionMenuAdapter extends QuBaseAdapter<String> {
    
    /**
     * Stored as passed, so the adapter holds the caller's list itself rather than a copy.
     */
    private List<Integer> iconResList;
    
    public FunctionMenuAdapter(Context context, List<String> modelList, List<Integer> iconResList) {
        super(context, modelList);
        this.iconResList = iconResList;
    }

    @Override
    protected int setViewResource() {
        return R.layout.adapter_function_menu;
    }

    @Override
    public View bindConvertView(int position, View convertView, String s) {
        ImageView view = ViewHolder.get(convertView, R.id.iv_function_icon);
        TextView textView = ViewHolder.get(convertView, R.id.tv_function_name);
        textView.setText(getItem(position));
        
        
        return convertView;
    }
}
