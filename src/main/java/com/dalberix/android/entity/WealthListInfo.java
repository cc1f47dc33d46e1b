/*
 * Holds two public lists of WealthInfo, both null until assigned.
 */
package com.dalberix.android.entity;

import java.util.List;

/**
 * 理财列表信息
 * 
 */
public class WealthListInfo {
	public List<WealthInfo> funding_wealth_list;
	public List<WealthInfo> wealth_list;

	public List<WealthInfo> getFunding_wealth_list() {
		return funding_wealth_list;
	}

	public void setFunding_wealth_list(List<WealthInfo> funding_wealth_list) {
		this.funding_wealth_list = funding_wealth_list;
	}

	/**
	 * The accessors for wealth_list are spelled getWealth_List and setWealth_List, with a capital
	 * L that the field name does not have.
	 */
	public List<WealthInfo> getWealth_List() {
		return wealth_list;
	}

	public void setWealth_List(List<WealthInfo> wealth_List) {
		this.wealth_list = wealth_List;
	}
	
}
