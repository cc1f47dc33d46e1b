/*
 * Holds a user's account balances as long amounts, all zero by default.
 */
package com.dalberix.android.entity;

public class AccountInfo
{
	public long user_id=0;
	public long total_balance=0;
	public long curr_balance=0;
	public long lock_balance=0;
	public long lixi_balance=0;
}
