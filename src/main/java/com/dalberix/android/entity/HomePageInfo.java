/*
 * Home page payload holding totals, a person count, wealth and peizi lists, slider pictures and
 * the shared Configuration. Amounts are stored as long but returned as double. The peizi and
 * slider lists are created empty the first time they are read; the wealth list is not.
 */
package com.dalberix.android.entity;

import java.util.ArrayList;
import java.util.List;

public class HomePageInfo
{
	public Configuration config = null;
	private long total_fund;
	private long totol_lixi;
	private int human;
	private List<WealthInfo> wealth_list;
	private List<PeiziInfo> peizi_list;
	private List<String> slider_pics;
	
	/**
	 * Widens the stored long, so callers get a double even though the setter takes a long.
	 */
	public double getTotal_fund()
	{
		return total_fund;
	}
	
	public void setTotal_fund(long total_fund)
	{
		this.total_fund = total_fund;
	}
	
	public double getTotol_lixi()
	{
		return totol_lixi;
	}
	
	public void setTotol_lixi(long totol_lixi)
	{
		this.totol_lixi = totol_lixi;
	}
	
	public int getHuman()
	{
		return human;
	}
	
	public void setHuman(int human)
	{
		this.human = human;
	}
	
	public List<WealthInfo> getWealth_list()
	{
		return wealth_list;
	}
	
	public void setWealth_list(List<WealthInfo> wealth_list)
	{
		this.wealth_list = wealth_list;
	}
	
	/**
	 * Creates the empty list on the first call and stores it, so later calls return the same list
	 * object and anything added to it is kept.
	 */
	public List<PeiziInfo> getPeizi_list()
	{
		if(peizi_list == null)
		{
			peizi_list = new ArrayList<PeiziInfo>();
		}
		return peizi_list;
	}
	
	public void setPeizi_list(List<PeiziInfo> peizi_list)
	{
		this.peizi_list = peizi_list;
	}
	
	/**
	 * Same lazy creation as getPeizi_list, so callers never get null here unless it was set to
	 * null again after the first read.
	 */
	public List<String> getSlider_pics()
	{
		if(slider_pics==null)
		{
			slider_pics=new ArrayList<String>();
		}
		return slider_pics;
	}
	
	public void setSlider_pics(List<String> slider_pics)
	{
		this.slider_pics = slider_pics;
	}
}
