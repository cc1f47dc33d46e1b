/*
 * One investment record. Fields have no initializers, so numbers start at 0 and strings at null
 * until they are filled in.
 */
package com.dalberix.android.entity;

public class InvestInfo
{
	public long    id;
	public long peizi_id;
	public long touzi_zijin;
	public long touzi_user_id;
	public int  lilv;
	public int  pay_time;
	public int  status;
	public String memo;
	public long    pre_touzi_id;
	public long in_lixi;
	public long total_lixi;
	public long next_lixi;
	public int  next_lixi_day;
	public String contract_url;
	public int  is_auto;
	public int  peizi_type;
	public int  benjin_day;
}
