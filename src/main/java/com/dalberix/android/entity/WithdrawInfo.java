package com.dalberix.android.entity;

/**
 * 提现记录
 *
 */
public class WithdrawInfo {

	public long id;
	
	/** 0 待处理 1 审核通过 2 审核失败 */
	public int deal_status;
	
	/** 状态 esign_in：已到帐，esign_err: 未到帐, esign_ing:待到帐 */
	public String status;
	
	/** 创建时间 */
	public long ctime;
	
	/** 银行卡号 */
	public String bank_account;
	
	/** 资金 */
	public long money;
	
	/** 银行名称 */
	public String bank_name;
	
	/** 备注 */
	public String memo;
	
	/**
	 * deal_status starts at -1, outside codes 0 to 2, so an unfilled record differs from 待处理.
	 */
	public WithdrawInfo()
	{
		deal_status = -1;
		id = 0;
	}
}
