/*
 * Binds one InvestInfo record to a row of the adapter_uc_list_invest_item layout: the id, a status
 * label, amounts, a benjin date and a rate from PeiziUtils.toYearLilv. Status 2 counts as finished
 * and any other value as still collecting. peizi_type 2 shows the month rate line, the accumulated
 * income and the benjin date line. Other types show the day rate line, and the benjin date line
 * only once finished.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.InvestInfo;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.PeiziUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

public class MyTouziListAdapter extends QuBaseAdapter<InvestInfo>{

    public MyTouziListAdapter(Context context, List<InvestInfo> modelList) {
        super(context, modelList);
    }

    public int setViewResource() {
        return R.layout.adapter_uc_list_invest_item;
    }

    public View bindConvertView(int position, View convertView,InvestInfo item) {
        TextView pzIdView = ViewHolder.get(convertView, R.id.invest_peizi_id_title);
        pzIdView.setText("" + item.peizi_id);

        TextView statusView = ViewHolder.get(convertView, R.id.invest_peizi_status);
        // Any status other than 2, including unknown values, keeps the collecting label.
        String str_status = "收钱中";
        if (item.status == 2) {
            str_status = "完结";
        }
        statusView.setText(str_status);

        TextView amountView = ViewHolder.get(convertView, R.id.uc_invest_amount);
        TextView lilvView = ViewHolder.get(convertView, R.id.uc_invest_lilv);
        TextView shouyiView = ViewHolder.get(convertView, R.id.uc_invest_shouyi);
        TextView yslxView = ViewHolder.get(convertView, R.id.uc_invest_yslx);
        LinearLayout lxLine = ViewHolder.get(convertView, R.id.uc_invest_nextlx_line);
        // The next-interest line is hidden once status is 2 and shown otherwise, which resets
        // reused rows.
        if (item.status == 2) {
            lxLine.setVisibility(View.GONE);
        } else {
            lxLine.setVisibility(View.VISIBLE);
        }

        TextView nextLxView = ViewHolder.get(convertView, R.id.uc_invest_nextlx);
        TextView benjinDayView = ViewHolder.get(convertView, R.id.uc_invest_benjinday);
        LinearLayout yearLilvView = ViewHolder.get(convertView, R.id.uc_invest_monthlilv_line);
        LinearLayout dayLilvView = ViewHolder.get(convertView, R.id.uc_invest_daylilv_line);
        LinearLayout shouyiLineView = ViewHolder.get(convertView, R.id.uc_invest_shouyi_line);
        LinearLayout benjinLineView = ViewHolder.get(convertView, R.id.uc_invest_benjinday_line);

        amountView.setText(MoneyUtils.toWanStringFromFen(item.touzi_zijin) + "元");
        benjinDayView.setText(TimeUtils.formatTime(item.benjin_day, "yyyy年MM月dd日"));
        yslxView.setText(MoneyUtils.toWanStringFromFen(item.in_lixi)+"元");
        nextLxView.setText(MoneyUtils.toWanStringFromFen(item.next_lixi)+"元");
        shouyiView.setText(MoneyUtils.toWanStringFromFen(item.total_lixi)+"元"); //累计收益
        // The type is passed along with lilv, so the formatting of the same field can differ by
        // type.
        lilvView.setText(PeiziUtils.toYearLilv(item.lilv, item.peizi_type));

        // yearLilvView holds the uc_invest_monthlilv_line layout, so type 2 shows the month rate
        // line and hides the day rate line.
        if (item.peizi_type == 2) {
            yearLilvView.setVisibility(View.VISIBLE);
            dayLilvView.setVisibility(View.GONE);
            benjinDayView.setVisibility(View.VISIBLE);
            shouyiLineView.setVisibility(View.VISIBLE);
            benjinLineView.setVisibility(View.VISIBLE);
        } else {
            yearLilvView.setVisibility(View.GONE);
            dayLilvView.setVisibility(View.VISIBLE);
            shouyiLineView.setVisibility(View.GONE);

            // For types other than 2, the benjin date line appears only when status is 2.
            if (item.status == 2) {
                benjinLineView.setVisibility(View.VISIBLE);
            } else {
                benjinLineView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

}
