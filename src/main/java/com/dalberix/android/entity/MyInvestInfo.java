package com.dalberix.android.entity;

import java.util.List;

/**
 * A user's investment summary together with the list of individual investments.
 */
public class MyInvestInfo
{
	public InvestSummaryInfo touzi_summary;
	public List<InvestInfo> touzi_info;
}
