/*
 * Groups the data reported when publishing a debt transfer: a touzi_type code (1 peizi, 2 wealth
 * plan) plus two nested records, one for the investment being transferred and one for the
 * underlying item. The constructor leaves both nested records null, so a caller must create them
 * before setting their fields. The nested classes are static, so they can be built without an
 * outer instance.
 */
package com.dalberix.android.entity.debt;

/**
 * 发布债券上报信息
 *
 */
public class PublishDebtInfo {
	
	/** 1：配资转让 2：理财计划转让 */
	public int touzi_type;
	
	public DebtTouziInfo touzi_info;
	public DebtItemInfo item_info;
	
	public PublishDebtInfo()
	{
		touzi_type = 0;
		touzi_info = null;
		item_info = null;
	}
	
	/**
	 * Investment-side amounts default to 0 and are plain public fields with no checks.
	 */
	public static class DebtTouziInfo 
	{
		public long id = 0;
		public long touzi_id = 0;
		public long touzi_user_id = 0;
		public long touzi_zijin = 0;
		public long touzi_remain = 0;
		public long debt_remain = 0;	
		public int pay_time = 0;
		
	}
	
	public static class DebtItemInfo 
	{
		
		
		/** 标的ID */
		public long item_id = 0;
		
		/** 投资记录里用户ID */
		public long user_id = 0;

		 
		/** 预期盈利期限单位：天 */
		public int time_unit = 0;		
		
		/** 预期年化收益率(bp) */
		public int lilv = 0;
		
		
		
		/** 标题 */
		public String title = "";
		
		/** 可选，预期回报 */
		public int touzi_expect_profit = 0;
		
		/** = 投资金额 - 剩余本金/资产 + 预期回报*/
		public double value_per_share = 0;
		
		/** 投资合同到期时间 */
		public int end_time = 0;
		
		/** 购买转让日至投资合同到期日的剩余自然天数（天） */
		public int remain_days = 0;
		
		

	}

}
