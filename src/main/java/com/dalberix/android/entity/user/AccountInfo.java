package com.dalberix.android.entity.user;

/**
 * 用户账户信息
 */
public class AccountInfo {
	/**
	 * Every amount starts at zero, so a field the response leaves out reads as none held.
	 */
	public long user_id = 0;	//用户id
	public long total_balance = 0;	//总资产
	public long curr_balance = 0;	//可用资金
	public long lock_balance = 0;	//锁定资金，冻结投资
	public long lixi_balance = 0;	//冻结利息
	public long total_touzi_amount = 0;		//累计投资
	public long total_baozhengjin_amount = 0;	//累计保证金
}
