/*
 * getName falls back to an empty string when no auth info is attached.
 */
package com.dalberix.android.entity;

public class AddBankInfo
{
	public AuthInfo user_auth_info = null;
	public long user_id = 0;
	
	public String getName()
	{
		return (user_auth_info == null) ? "" : user_auth_info.name;
	}
}
