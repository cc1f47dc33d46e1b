/*
 * Holds one user-center funding item as public fields with defaults, plus getters that return
 * them, several under different names. Only getTimeUnitDesc derives a value, choosing the unit
 * text by peizi_type.
 */
package com.dalberix.android.entity;

/**
 * 理财中心-我要配资-配资Item信息
 */
public class UCPeiziInfo
{
	// 配资状态
	public static final int STATUS_UNPAY = 0;
	/**
	 * These codes carry the same 0 to 6 values as the status constants in PeiziInfo.
	 */
	public static final int STATUS_CHECKING = 1;
	public static final int STATUS_FUNDING = 2;
	public static final int STATUS_PREPARE_ACCOUNT = 3;
	public static final int STATUS_TRADING = 4;
	public static final int STATUS_BILLING = 5;
	public static final int STATUS_FINISHED = 6;
	
	public long benjin = 0;
	public long caopan_zijin = 0;
	public String contract_url = "";
	public int ctime = 0;
	public long cur_zichan = 0;
	public int fundingfinish_time = 0;
	public int fuwu_feilv = 0;
	public int fuwufei = 0;
	public long gaojingxian = 0;
	public long id = 0;
	public long ketou_zijin = 0;
	public int last_sync_time = 0;
	public int lilv = 0;
	public int lixi_discount = 0;//利息折扣
	public int lixi_feilv = 0;
	public String memo = "";
	public int order_status = 0;//订单状态：1已上传交割单，2已上传交易历史
	public int pay_time = 0;//付款时间
	public long peizi_id = 0;
	/**
	 * Defaults to 2, so an item whose type is never set counts as type 2, and getTimeUnitDesc
	 * labels its term in months.
	 */
	public int peizi_type = 2;//配资类型：1非大客户，2普通配资，3宝航配资
	public long peizi_zijin = 0;//借款金额
	public long pingcangxian = 0;
	public long pre_peizi_id = 0;
	public int pubtime = 0;
	public int real_trade_date = 0;//开户时间
	public int sort = 0;
	public int status = 0;//配资状态
	public String statusDesc = "";
	public int time_unit = 0;
	public int touzi_rate = 0;//投资意愿
	public int uptime = 0;
	public int user_exp_date = 0;
	public long user_id = 0;
	public String homs_name = "";//交易账号
	public String homs_pwd = "";//交易密码
	public long total_pay = 0;//实际投资(支付)金额
	
	public int getStatus()
	{
		return status;
	}
	
	public long getPeiziID()
	{
		return peizi_id;
	}
	
	/**
	 * Type 2 labels time_unit as months, and any other type labels it as days. For example,
	 * time_unit 3 gives "3个月" for type 2 and "3天" for type 1 or 3.
	 */
	public String getTimeUnitDesc()
	{
		return peizi_type == 2 ? time_unit+"个月" : time_unit + "天";
	}
	
	public int getTimeUnit()
	{
		return time_unit;
	}
	
	public long getBenjin()
	{
		return benjin;
	}
	
	/**
	 * Returns peizi_zijin under another name. The same pattern holds for getJinGaoXian,
	 * getApplyTime, getTradeAccount and the other renamed getters below.
	 */
	public long getJieKuan()//借款金额
	{
		return peizi_zijin;
	}
	
	public long getJinGaoXian() //警告线
	{
		return gaojingxian;
	}

	public long getPingCangXian() //平仓线
	{
		return pingcangxian;
	}
	
	public long getCurZiChan() //当前资产
	{
		return cur_zichan;
	}
	
	public int getApplyTime() //申请时间
	{
		return ctime;
	}
	
	public String getTradeAccount()//交易账号
	{
		return homs_name;
	}
	
	public String getTradePassword()//交易密码
	{
		return homs_pwd;
	}
	
	public long getFuwuFei()//服务费(支付)
	{
		return fuwu_feilv;
	}
	
	public long getLixiFei()//利息费(支付)
	{
		return lixi_feilv;
	}
	
	public int getTradeTime()//开户时间
	{
		return real_trade_date;
	}
	
	public long getKetouZijin()//可投资金(支付)
	{
		return ketou_zijin;
	}
	
	public int getType()//配资类型
	{
		return peizi_type;
	}
	
	public int getLilv()//配资年利率
	{
		return lilv;
	}
	
	public long getTotalPay() // 实际投资金额
	{
		return total_pay;
	}
	
	public long getCaopanZijin()//操盘资金
	{
		return caopan_zijin;
	}
}
