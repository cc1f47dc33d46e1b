/*
 * Holds a balance, an auth object and a list of UCPeiziInfo items. The list starts empty, not
 * null, and getPeiziList returns that same list, not a copy.
 */
package com.dalberix.android.entity;

import java.util.ArrayList;

/**
 * 理财中心-我要配资信息
 */
public class UCMyPeizi
{
	public long curr_balance = 0;
	public ArrayList<UCPeiziInfo> peizi_list = new ArrayList<UCPeiziInfo>();
	public AuthInfo auth_info = null;
	
	public long getBalance()
	{
		return curr_balance;
	}
	
	public ArrayList<UCPeiziInfo> getPeiziList()
	{
		return peizi_list;
	}
}
