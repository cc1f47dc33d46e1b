/*
 * Builds one page per ProjectInfo for a home-screen ViewPager: it inflates a card, fills it from
 * the project and opens SimuDetailActivity when the card is tapped. instantiateItem creates a
 * fresh view every time, adds it to the container itself and returns that same view as the page
 * key. isViewFromObject can then match pages by identity, and destroyItem removes a page by
 * casting the key back to a View. The constructor stores the caller's list by reference and does
 * not copy it.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.project.ProjectInfo;
import com.dalberix.android.entity.project.SimuInfo;
import com.dalberix.android.ui.activity.simu.SimuDetailActivity;
import com.dalberix.android.ui.view.AnimationProgressBar;
import com.dalberix.library.image.ImageLoaderWapper;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;

import java.util.List;

public class HomeCrowfundingPagerAdapter extends PagerAdapter {
    private Context context;

    private List<ProjectInfo> prjList;

    private LayoutInflater inflater;

    public HomeCrowfundingPagerAdapter(Context context, List<ProjectInfo> plist) {
        this.context = context;
        this.prjList = plist;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks instantiateItem to read from
        // it.
        return prjList == null ? 0 : prjList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The project is final so the click listener below can still read its simu_id when the
        // card is tapped.
        final ProjectInfo pinfo = prjList.get(position);

        // The card is inflated without a parent and is attached to the container only at the end
        // of this method.
        View pView = inflater.inflate(R.layout.adapter_home_crowfunding, null);
        ImageView imgView = (ImageView) pView.findViewById(R.id.iv_crow_bg);
        TextView userView = (TextView) pView.findViewById(R.id.tv_crow_username);
        TextView profitView = (TextView) pView.findViewById(R.id.tv_crow_profit);
        TextView periodView = (TextView) pView.findViewById(R.id.tv_crow_period);
        AnimationProgressBar pb = (AnimationProgressBar) pView.findViewById(R.id.pb_crow_progress);
        TextView progressTv = (TextView) pView.findViewById(R.id.tv_crow_progress);
        pView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SimuDetailActivity.class);
                // The detail screen receives the project id as a Long extra under the key SIMU_ID.
                intent.putExtra("SIMU_ID", Long.valueOf(pinfo.simu_id));
                context.startActivity(intent);
            }
        });

        // With no picture URL, the card shows a bundled drawable instead of loading an image.
        if (!TextUtils.isEmpty(pinfo.pic_url)) {
            ImageLoaderWapper.loadImage(pinfo.pic_url, imgView);
        } else {
            imgView.setImageResource(R.drawable.guide_page_1);
        }


        userView.setText(pinfo.operator_name);
        // The expected profit is divided by 100 before the percent sign is added; the finished
        // branch below replaces this text.
        profitView.setText(pinfo.touzi_expect_profit / 100 + "%");
        periodView.setText(pinfo.time_unit + "个月");
        // The funded share is the raised amount (total minus what is still open) over the total,
        // multiplied by 100 in long arithmetic. For example, jiekuan_zijin 500000 with ketou_zijin
        // 125000 gives 375000 * 100 / 500000 = 75.
        int percent = (int) ((pinfo.jiekuan_zijin - pinfo.ketou_zijin) * 100L / pinfo.jiekuan_zijin);
        pb.setProgressAnimationed(percent);
        progressTv.setText(percent + "%");

        LinearLayout statusLine = (LinearLayout) pView.findViewById(R.id.ll_crow_statusline);
        LinearLayout progressLine = (LinearLayout) pView.findViewById(R.id.ll_crow_progress);

        TextView statusTv = (TextView) pView.findViewById(R.id.tv_crow_status);

        TextView lilvTv = (TextView) pView.findViewById(R.id.tv_crowfunding_target_profit);
        TextView periodTv = (TextView) pView.findViewById(R.id.tv_crowfunding_left_days);

        // Only the funding state shows the progress row. Every other state hides it and shows a
        // coloured status label instead, and any unmatched status falls into the last branch.
        if (pinfo.status == SimuInfo.SIMU_STATUS_BOOKING) {
            statusLine.setVisibility(View.VISIBLE);
            progressLine.setVisibility(View.GONE);
            statusTv.setTextColor(context.getResources().getColor(R.color.qcg_blue_text_color));
            statusTv.setText("预约中");
        } else if (pinfo.status == SimuInfo.SIMU_STATUS_FUNDING) {
            statusLine.setVisibility(View.GONE);
            progressLine.setVisibility(View.VISIBLE);
        } else if (pinfo.status == SimuInfo.SIMU_STATUS_FINISHED) {
            statusLine.setVisibility(View.VISIBLE);
            progressLine.setVisibility(View.GONE);
            statusTv.setTextColor(context.getResources().getColor(R.color.qcg_dark_grey));
            statusTv.setText("已结束");

            // For a finished project, the two captions and their values are reused to show the
            // realised return. This branch must stay after the earlier setText calls on profitView
            // and periodView, because it overwrites them.
            lilvTv.setText("实际收益");
            periodTv.setText("已盈利");
            // 实际收益率 = (last_zichan - caopan_zijin) *100 / caopan_zijin
            long profit = pinfo.last_zichan - pinfo.caopan_zijin;

            // The realised rate is a percentage with two decimals: last_zichan 1100000 and
            // caopan_zijin 1000000 give profit 100000, and 100000 * 100.0 / 1000000 = 10.00.
            String rate = NumberUtils.formatNumber(profit * 100.0 / pinfo.caopan_zijin, 2);

            profitView.setText(rate + "%");
            periodView.setText(MoneyUtils.toWanStringFromFen(profit)  + "元");
        } else {
            statusLine.setVisibility(View.VISIBLE);
            progressLine.setVisibility(View.GONE);
            statusTv.setTextColor(context.getResources().getColor(R.color.qcg_orange));
            statusTv.setText("运行中");
        }


        // The pager does not attach what instantiateItem returns, so the view is added here. The
        // returned object is the key later passed to isViewFromObject and destroyItem.
        container.addView(pView);
        return pView;
    }


}
