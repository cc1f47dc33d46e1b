/*
 * Holds a user's identity, contact and bank verification data. Each *_auth_status field starts at
 * -10000, which means nothing has been set yet. The helper methods turn these numbers into yes/no
 * checks, using different thresholds for "submitted" and "passed".
 */
package com.dalberix.android.entity;

public class AuthInfo
{
	public long user_id = 0;
	public long mobile = 0;
	public int  mobile_auth_status = -10000;
	public String email = "";
	public int email_auth_status = -10000;
	public String name = "";
	public int gender = 0;
	public String id_number = "";
	public int rname_auth_status = -10000;
	public String id_photo_front = "";
	public String id_photo_back = "";
	public int id_auth_status = -10000;
	public String id_head_photo = "";
	public int id_head_auth_status = -10000;
	public String bank_name = "";
	public String bank_branch_name = "";
	public String bank_location = "";
	public String bank_account = "";
	public int account_auth_status = -10000;
	public int draw_pwd_set = -10000;
	
	public int  sinapay_bankid = 0;
	public long bank_mobile = 0;
	
	/**
	 * Returns true at 0 or above. A status of 0 therefore counts as submitted but not passed, and
	 * the -10000 default counts as neither.
	 */
	public boolean isIDAuthSubmited()
	{
		return (id_auth_status >= 0);
	}
	
	/**
	 * Needs a strictly positive status. For example, 0 gives false here but true from
	 * isIDAuthSubmited.
	 */
	public boolean isIDAuthPassed()
	{
		return (id_auth_status > 0);
	}
	
	public boolean isNameAuthed()
	{
		return (rname_auth_status > 0);
	}
	
	/**
	 * Any positive bank id counts as authed; the default 0 does not.
	 */
	public boolean isBankCardSinaAuthed()
	{
		return (sinapay_bankid > 0);
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getID()
	{
		return id_number;
	}
	
	public String getBankName()
	{
		return bank_name;
	}
	
	public long getBankMobile()
	{
		return bank_mobile;
	}
	
	public long getMobile()
	{
		return mobile;
	}
	
	public String getBankAccount()
	{
		return bank_account;
	}
}
