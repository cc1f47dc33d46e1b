package com.dalberix.android.entity.debt;

/**
 * 债券信息
 *
 */
public class DebtInfo {

	/** 债券ID */
	public long debt_id = 0;
	
	/**
	 * This is a key name, not a debt_id value.
	 */
	public static final String DEBT_ID = "DEBT_ID";
	
	/** 用户ID */
	public long user_id = 0;
	
	/** 1：配资转让 2：理财计划转让 */
	public int debt_type = 0;
	/**
	 * These are the debt_type codes: 1 is 配资转让 and 2 is 理财计划转让.
	 */
	public static final int DEBT_TYPE_SIMU = 1;
	public static final int DEBT_TYPE_WEALTH = 2;
	
	/** 成功认筹记录ID */
	public long touzi_id = 0;
	
	/** 标的ID */
	public long simu_id = 0;
	
	/** 转让登记股数 */ 
	public long debt_shares = 0;
	
	/** 转让总资产 （分） */
	public long debt_zichan = 0;
	
	/** 转让单价（分） */
	public long price = 0;
	
	/** 转让手续费（分） */
	public long transfer_fee = 0;
	
	/** 每日可认购资产（分） */
	public long ketou_shares = 0;
	
	/** 转让状态 */
	public int status = 0;	
	/**
	 * Only status codes 1 and 2 have names; the default 0 matches neither.
	 */
	public static final int DEBT_STATUS_PUBLISHED = 1;
	public static final int DEBT_STATUS_DONE = 2;
	
	/** 转让发布时间 */
	public int pubtime = 0;
	
	/** 转让卖出时间 */
	public int sale_out_time = 0;
	
	/** 年化收益率(bp）*/
	public int lilv = 0;
	
	/** 标题*/
	public String title = "";
	
	/** 预期盈利期限单位：天 */
	public int time_unit = 0;
	
	/** 预期收益*/
	public int touzi_expect_profit = 0;
	
	/** 合约剩余天数*/
	public int remain_days = 0;
	
	
	

}
