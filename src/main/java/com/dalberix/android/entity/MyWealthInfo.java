package com.dalberix.android.entity;

import java.util.List;

/**
 * A user's wealth summary together with the list of wealth investment entries.
 */
public class MyWealthInfo
{
	public InvestSummaryInfo touzi_summary;
	public List<UCWealthTouziInfo> touzi_list;
}
