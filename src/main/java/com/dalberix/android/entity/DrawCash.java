/*
 * Data for the cash withdrawal screen. Bank and password checks are exposed as booleans, and the
 * two auth statuses start at the -10000 sentinel.
 */
package com.dalberix.android.entity;

/**
 * 提现信息
 */
public class DrawCash
{
	public String active_tab = "";
	public int id_auth_status = -10000;
	public int bank_account_auth_status = -10000;
	public int draw_pwd_set = 0;
	public String bank_name = "";
	public String bank_account = "";
	public long balance = 0;
	public boolean fee_required = false;
	public int month_draw_times = 0;
	public long user_id = 0;
	public AuthInfo auth_info = null;
	
	public long getBalance()
	{
		return balance;
	}
	
	/**
	 * Both conditions are required: a positive auth status and a non-empty account. The defaults,
	 * -10000 and "", give false.
	 */
	public boolean isBankSetup()
	{
		return ((bank_account_auth_status > 0) && (bank_account.length() > 0));
	}
	
	public String getBankName()
	{
		return bank_name;
	}
	
	public String getBankAccount()
	{
		return bank_account;
	}
	
	/**
	 * Only a positive flag counts; the default 0 means no password has been set.
	 */
	public boolean isDrawPwdSetup()
	{
		return (draw_pwd_set>0);
	}
	
	public boolean isFeeRequired()
	{
		return fee_required;
	}
}
