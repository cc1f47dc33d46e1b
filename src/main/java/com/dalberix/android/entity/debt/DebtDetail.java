package com.dalberix.android.entity.debt;

/**
 * 债券详情
 *
 */
public class DebtDetail extends DebtInfo {
	
	/** 投资合同到期时间 */
	public int end_time = 0;
	
	/** 购买转让日至投资合同到期日的剩余自然天数 */
	public int running_days = 0;
	
	/** 可匹配保底收益（分） */
	public long baodi_profit = 0;
	
	/** 预期实得收益（分） */
	public long expect_profit = 0;
	
	/** (每份）转让折扣（%），为了方便显示   例如：转让价格相对净资产打七五折，则折扣为 75.00， 保留2位*/ 
	public double discount = 0;	

}
