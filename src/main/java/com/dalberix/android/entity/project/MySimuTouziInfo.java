/*
 * One of the user's own investments in a simu project, with money in fen, together with a static
 * mapping from its status code to a display label. The five status constants cover codes 0 to 4,
 * and getSimuTouziStatusDisplay reads status from the record it is given.
 */
package com.dalberix.android.entity.project;

public class MySimuTouziInfo {

	public String title = "";
	
	/** 项目ID */
	public long simu_id = 0;
	
	/** 投资ID */
	public long touzi_id = 0;
	
	/** 投资金额 */
	public long touzi_zijin = 0;
	
	/** 合约期（天） */
	public int time_unit = 0;
	
	/** 期望收益 */
	public int touzi_expect_profit = 0;
	
	/** 保证金（分） */
	public long benjin = 0;
	
	/** 净息收入（分） */
	public long expect_income = 0;
	
	/** 操盘金额 */
	public long caopan_zijin = 0;
	
	/** 借款金额（分） */
	public long jiekuan_zijin = 0;
	
	/** 可投资金额（分） */
	public long ketou_zijin = 0;

	/** 项目状态 0 众筹中 1 运行中 2 转让中 3 已转让 4 已到期 */
	public int status = 0;
	/**
	 * Status codes run 0 to 4 in order: funding, running, transferring, transferred, expired; the
	 * switch in getSimuTouziStatusDisplay must be kept in step with these values.
	 */
	public static final int SIMU_TOUZI_STATUS_FUNDING = 0;
	public static final int SIMU_TOUZI_STATUS_EFFECT = 1;
	public static final int SIMU_TOUZI_STATUS_TRANSFERRING = 2;
	public static final int SIMU_TOUZI_STATUS_TRANSFERRED = 3;
	public static final int SIMU_TOUZI_STATUS_COMPLETE = 4;
	
	/** 分红比例（‰）*/
	public int fenhong_bili = 0;
	
	/** 最近付款时间，月份 例如：201309 */
	public int pay_time = 0;
	
	/** 当前资产 */
	public long cur_zichan = 0;
	
	/** 收益（分）*/
	public long actual_profit = 0;
	
	/** 结束时间 */
	public int end_time = 0;
	/** 剩余待投（分）*/
	public long touzi_remain = 0;
	
	/** 是否已转让 */
	public int is_debt = 0;
	
	/**
	 * Returns the label for info.status, for example 2 yields 转让中; any code outside 0 to 4 falls
	 * through the switch and keeps 未知. info must be non-null, since its field is read directly.
	 */
	public static String getSimuTouziStatusDisplay(MySimuTouziInfo info)
	{
		String str = "未知";
		
		switch (info.status)
		{
		case SIMU_TOUZI_STATUS_FUNDING:
			str = "众筹中";
			break;
		case SIMU_TOUZI_STATUS_EFFECT:
			str = "运行中";
			break;
		case SIMU_TOUZI_STATUS_TRANSFERRING:
			str = "转让中";
			break;
		case SIMU_TOUZI_STATUS_TRANSFERRED:
			str = "已转让";
			break;
		case SIMU_TOUZI_STATUS_COMPLETE:
			str = "已到期";
			break;
			
		}
		
		return str;
	}
}
