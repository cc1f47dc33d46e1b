package com.dalberix.android.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dalberix.android.entity.stock.StockBase;
import com.dalberix.android.ui.fragment.BaseQuFragment;
import com.dalberix.android.ui.fragment.StockDetailFragment;
import com.dalberix.android.ui.fragment.StockIndexDetailFragment;

import java.util.List;

/**
 * One detail page per StockBase. Each getItem call builds a new fragment.
 */
public class StockDetailPagerAdapter extends FragmentStatePagerAdapter {

	private List<StockBase> listStockBase = null;
	private Fragment primary;
	
	/**
	 * The list is kept by reference, so getCount follows its current size.
	 */
	public StockDetailPagerAdapter(FragmentManager fm, List<StockBase> stockList) {
		super(fm);
		listStockBase = stockList;
	}

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}

	/**
	 * The pages load when told they are shown (setUserVisibleHint); this support library's pager
	 * adapter does not tell them, so the page becoming the primary one is told here.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (object != primary) {
			if (primary != null) primary.setUserVisibleHint(false);
			primary = (Fragment) object;
			if (primary != null) primary.setUserVisibleHint(true);
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public int getCount() {
		return listStockBase.size();
	}
	
	/**
	 * Index entries get StockIndexDetailFragment. Null entries still get a page, with an empty
	 * name and code and a StockDetailFragment.
	 */
	private Fragment getFragment(int position) {
        BaseQuFragment fragment = null;
        Bundle bundle = new Bundle();
        // pass the stock name and code of this page to the fragment
        StockBase stockBase = listStockBase.get(position);
        bundle.putString("stock_name", stockBase!=null?stockBase.getStockName():"");
        bundle.putString("stock_code", stockBase!=null?stockBase.getStockCode(): "");
		if (stockBase != null && stockBase.isIndex()) {
			fragment = new StockIndexDetailFragment();
		} else {
			fragment = new StockDetailFragment();
		}
		
    	fragment.setArguments(bundle);
        return fragment;
	}

}
