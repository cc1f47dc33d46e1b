/*
 * One payment order. pay_type starts at -1, and each type-specific extension object stays null
 * until set; PayOrder chooses among them by pay_type.
 */
package com.dalberix.android.entity;

public class OrderInfo
{
	public String order_id = "";
	public long user_id = 0;
	public int pay_type = -1;
	public long amount = 0;
	public int status = 0;
	public int ctime = 0;
	public int paytime = 0;
	public PeiziPayExt peizi_ext = null;
	public TouziPayExt touzi_ext = null;
	public LicaiPayExt licai_ext = null;
	public BzjExt bzj_ext = null;
	public YanqiExt yanqi_ext = null;
	public DebtPayExt debt_ext = null;
}
