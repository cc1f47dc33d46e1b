/*
 * Holds a balance with user and auth objects. getMobile returns 0 when user_info is null and
 * otherwise asks user_info for the number.
 */
package com.dalberix.android.entity;

import com.dalberix.android.entity.user.UserInfo;

/**
 * 理财中心信息
 */
public class UserCenter
{	
	public long curr_balance = 0;
	public UserInfo user_info = null;
	public AuthInfo auth_info = null;
	
	public long getMobile()
	{
		return user_info == null ? 0 : user_info.getMobileLong();
	}
	
	public long getBalance()
	{
		return curr_balance;
	}
}
