/*
 * Bank card details for a user, holding both a short and a full account string, a draw-password
 * flag and optional auth info. getBankIcon returns 0.
 */
package com.dalberix.android.entity;

public class BankInfo
{
	public String bank_name = "";
	public String bank_account = "";
	public String bank_account_full = "";
	public String bank_css = "";
	public long user_id = 0;
	public int draw_pwd_set = 0;
	public AuthInfo auth_info = null;
	
	public String getBankName()
	{
		return bank_name;
	}
	
	public String getAccountFull()
	{
		return bank_account_full;
	}
	
	/**
	 * 得到银行的图标
	 */
	public int getBankIcon()
	{
		return 0;
	}
}
