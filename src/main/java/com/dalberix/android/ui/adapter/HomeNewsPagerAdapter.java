/*
 * Supplies the home banner ViewPager with one HomeBannerFragment per advertisement image. Each
 * fragment is built from the AdImage at its position, and the stored context is passed along to
 * it.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalberix.android.entity.index.AdImage;
import com.dalberix.android.ui.fragment.HomeBannerFragment;

import java.util.List;

/**
 * Description: ViewPager 数据适配器
 */
public class HomeNewsPagerAdapter extends FragmentPagerAdapter {

    private List<AdImage> advImageList;    // 广告图数据

    private Context mContext;

    public HomeNewsPagerAdapter(FragmentManager fm, List<AdImage> advImageList, Context context) {
        super(fm);
        this.advImageList = advImageList;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager requests no fragments.
        return advImageList == null ? 0 : advImageList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return HomeBannerFragment.newInstance(advImageList.get(position), mContext);
    }
}
