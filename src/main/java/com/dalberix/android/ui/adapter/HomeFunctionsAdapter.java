/*
 * Fills the home shortcut list from a list of names and a parallel array of icon resources, and
 * turns a tap on an icon into navigation. The position decides both the icon, read from
 * imageResArray at the same index as the name, and the destination activity. The name list, the
 * icon array and the cases in the click handler must therefore stay in the same order.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.debt.DebtListActivity;
import com.dalberix.android.ui.activity.simu.SimuListActivity;
import com.dalberix.android.ui.activity.wealth.WealthListActivity;

import java.util.List;

public class HomeFunctionsAdapter extends QuBaseAdapter<String> {

    /**
     * This array is indexed by list position, so it needs at least as many entries as the name
     * list.
     */
    private int[] imageResArray;

    public HomeFunctionsAdapter(Context context, List<String> nameList, int[] imageResArray) {
        super(context, nameList);
        this.imageResArray = imageResArray;
    }

    @Override
    protected int setViewResource() {
        return R.layout.adapter_home_function_list;
    }

    @Override
    public View bindConvertView(final int position, View convertView, String name) {
        ImageView mImageView = ViewHolder.get(convertView, R.id.iv_home_functions_icon);
        TextView mNameTv = ViewHolder.get(convertView, R.id.tv_home_functions_name);
        mImageView.setImageResource(imageResArray[position]);
        mNameTv.setText(name);

        // Only the icon is clickable. Positions 0, 1 and 2 open the simu, debt and wealth list
        // screens, and any other position does nothing.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    Intent i = new Intent(context, SimuListActivity.class);
                    context.startActivity(i);
                }
                if (position == 1) {
                    Intent i = new Intent(context, DebtListActivity.class);
                    context.startActivity(i);
                }
                if (position == 2) {

                    Intent i = new Intent(context, WealthListActivity.class);
                    context.startActivity(i);
                }
            }
        });
        return convertView;
    }
}
