package com.dalberix.android.entity.project;

public class SimuTradingRecord {

	/** 项目ID */
	public long project_id = 0;
	
	/** 投资用户ID */
	public long user_id = 0;
	
	/** 项目类型 0 配资 1 理财计划*/
	public int project_type = 0;
	
	/** 0 买入 1 卖出 */
	public int action = 0;
	
	/** 股票代码 */	
	public String stock_code = "";
	
	/** 股票名称 */
	public String stock_name = "";
	
	/** 股票数量 */
	public int stock_num = 0;
	
	/** 股票价格（分） */
	public long price = 0;
	
	/** 交易额（分） */
	public long busi_balance = 0;
	
	/** 操盘手续费（分）*/
	public long total_fee = 0;
	
	public long profit = 0;
	
	/** 合约编号 */
	public String entrust_no = "";
	
	/** 交易日期 */
	public String date = "";
	
	/** 交易时间 */
	/*
	 *客户端显示"2016-02-04  10:56"对应date:"20160204" busi_time:105600  
	 *"2016-02-23  09:30"对应date:"20160223" busi_time:93000
	 *controller时间转义处理：
	 * date:20160204  busi_time:105600 转为"2016-02-04  10:56"
	 *date:20160223  busi_time:93000 转为"2016-02-23  09:30"
	 */
	public String busi_time = "";
	
	/** 创建时间 */
	public int ctime = 0;
	/**
	 * A date prints only when it has 8 digits. The seconds of busi_time are dropped.
	 */
	public String getDealTimeString()
	{
		String ret = "";
		if (date.length() == 8) {
			ret = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
			ret += " ";
		}
		if (busi_time.length() == 6) {
			ret += busi_time.substring(0, 2) + ":" + busi_time.substring(2, 4);
		}
		else if (busi_time.length() >= 3) {
			// A 5-digit time gets a leading 0 for its hour, so 93000 gives 09:30. busi_time needs
			// at least 3 characters, or substring throws.
			ret += "0" + busi_time.substring(0, 1) + ":" + busi_time.substring(1, 3);
		}
		
		return ret;
	}
	
}
