/*
 * Holds one of the user's wealth investments and turns its codes into display values.
 * getWealthIcon picks a drawable resource by wealth_type, two static methods map status codes to
 * text, and getEndtime works out an end time stamp from type, status and times. The two status
 * tables share the values 0 to 3 but differ in meaning at 3, so callers must use the table that
 * matches the item.
 */
package com.dalberix.android.entity;

import com.dalberix.android.R;

/**
 * 理财中心-我的理财-我要投资-理财产品Item信息
 */
public class UCWealthTouziInfo
{
	// 理财类型
	public static final int WEALTH_TYPE_NORMAL = 1;
	public static final int WEALTH_TYPE_T0 = 2;
	public static final int WEALTH_TYPE_QFITS = 3;
	
	// 投资产品T0状态
	public static final int WEALTH_TOUZI_PEIZI_STATUS_FUNDING = 0;
	/**
	 * These codes are read through getTouziPerPeiziStatusDesc. Here code 3 means settled, while in
	 * the table below 3 means transferring.
	 */
	public static final int WEALTH_TOUZI_PEIZI_STATUS_JIXI = 1;
	public static final int WEALTH_TOUZI_PEIZI_STATUS_REDEEM = 2;
	public static final int WEALTH_TOUZI_PEIZI_STATUS_CLEAR = 3;
	
	// 投资理财状态------以下适用于 非T0类型理财标
	public static final int WEALTH_TOUZI_STATUS_FUNDING = 0;
	public static final int WEALTH_TOUZI_STATUS_JIXI = 1;
	public static final int WEALTH_TOUZI_STATUS_REDEEMED = 2;// T0已赎回
	public static final int WEALTH_TOUZI_STATUS_TRANSFERRING = 3;
	public static final int WEALTH_TOUZI_STATUS_TRANSFERRED = 4;
	public static final int WEALTH_TOUZI_STATUS_COMPLETE  = 5;
	
	public long wealth_id = 0;
	public int wealth_type = 0; // 见WealthType
	public String name = "";
	public int endtime = 0; // 来自服务器数据，不正确，此处自行计算
	public int lilv = 0; //理财利率
	public int time_unit = 0;//理财期限(天或月)
	public long touzi_id = 0;
	public long touzi_zijin = 0;//投资金额
	public long jixi_zijin = 0;//计息金额	
	public long total_lixi = 0; //累计收益
	public long in_lixi = 0;//当日收益
	public long next_lixi = 0;//预计收益(非T0)，下期收益(T0)
	public int status = 0;//理财状态（T0、非T0特殊处理)
	public int pay_time = 0;//（购买时间）付款时间(T0理财用于计息日提示)
	public int complete_time = 0;//赎回时间
	public String contract_url = "";//合同地址
	public long touzi_remain = 0;//T0 投资金额
	public int is_debt = 0;//是否是T0类型
	public int touzi_type = 0;// 重组后投资类型，来自服务器字段不准确
	public int next_lixi_time = 0;// 重组后下次计息时间，来自服务器字段不准确
	public long expect_income = 0;
	public int benjin_time = 0;
	public int effect_time = 0;
	public int jixi_days = 0;
	public int expect_lilv = 0;// 预期利率
	
	public int getExpect_lilv() {
		return expect_lilv;
	}

	public void setExpect_lilv(int expect_lilv) {
		this.expect_lilv = expect_lilv;
	}

	public int getTouzi_type() {
		return touzi_type;
	}

	public void setTouzi_type(int touzi_type) {
		this.touzi_type = touzi_type;
	}

	public int getNext_lixi_time() {
		return next_lixi_time;
	}

	public void setNext_lixi_time(int next_lixi_time) {
		this.next_lixi_time = next_lixi_time;
	}

	public long getExpect_income() {
		return expect_income;
	}

	public void setExpect_income(long expect_income) {
		this.expect_income = expect_income;
	}

	public int getBenjin_time() {
		return benjin_time;
	}

	public void setBenjin_time(int benjin_time) {
		this.benjin_time = benjin_time;
	}

	public int getEffect_time() {
		return effect_time;
	}

	public void setEffect_time(int effect_time) {
		this.effect_time = effect_time;
	}

	public int getJixi_days() {
		return jixi_days;
	}

	public void setJixi_days(int jixi_days) {
		this.jixi_days = jixi_days;
	}

	public long getWealthId()
	{
		return wealth_id;
	}
	
	public long getTouziId()
	{
		return touzi_id;
	}
	
	/**
	 * Unknown wealth_type values, including the default 0, fall back to the normal icon. The
	 * result is therefore always one of three drawables and never 0.
	 */
	public int getWealthIcon()
	{
		int resID = 0;
		
		if (wealth_type == WEALTH_TYPE_NORMAL)
		{
			resID = R.drawable.ucenter_wealth_normal_ic;
		}
		else if (wealth_type == WEALTH_TYPE_T0)
		{
			resID = R.drawable.ucenter_wealth_t0_ic;
		}
		else if (wealth_type == WEALTH_TYPE_QFITS)
		{
			resID = R.drawable.ucenter_wealth_qfits_ic;
		}
		else// 默认是普通理财
		{
			resID = R.drawable.ucenter_wealth_normal_ic;
		}
		
		return resID;
	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * Any status outside 0 to 5 gives "---". For example, 3 gives "转让中" here.
	 */
	public static String getTouziStatusDesc(int status)
	{
		String desc = "";
		
		switch (status)
		{
			case WEALTH_TOUZI_STATUS_FUNDING:
				desc = "筹集中";
				break;
			case WEALTH_TOUZI_STATUS_JIXI:
				desc = "收钱中";
				break;
			case WEALTH_TOUZI_STATUS_REDEEMED:
				desc = "已赎回";
				break;
			case WEALTH_TOUZI_STATUS_TRANSFERRING:
				desc = "转让中";
				break;
			case WEALTH_TOUZI_STATUS_TRANSFERRED:
				desc = "已转让";
				break;
			case WEALTH_TOUZI_STATUS_COMPLETE:
				desc = "已结束";
				break;
			default:
				desc = "---";
				break;
		}
		
		return desc;
	}
	
	/**
	 * Any status outside 0 to 3 gives "---". Here status 3 gives "已结算", unlike in
	 * getTouziStatusDesc.
	 */
	public static String getTouziPerPeiziStatusDesc(int status)
	{
		String desc = "";
		
		switch (status)
		{
			case WEALTH_TOUZI_PEIZI_STATUS_FUNDING:
				desc = "筹集中";
				break;
			case WEALTH_TOUZI_PEIZI_STATUS_JIXI:
				desc = "收钱中";
				break;
			case WEALTH_TOUZI_PEIZI_STATUS_REDEEM:
				desc = "已赎回";
				break;
			case WEALTH_TOUZI_PEIZI_STATUS_CLEAR:
				desc = "已结算";
				break;
			default:
				desc = "---";
				break;
		}
		
		return desc;
	}
	
	public int getWealthType()
	{
		return wealth_type;
	}
	
	public int getTouziStatus()
	{
		return status;
	}
	
	public long getTouziZijin()//投资金额
	{
		return touzi_zijin;
	}
	
	public long getJixZijin()//计息金额
	{
		return jixi_zijin;
	}
	
	public long getLilv()
	{
		return lilv;
	}
	
	public long getInLixi()//当日收益
	{
		return in_lixi;
	}
	
	public long getNextLixi()//预计收益(非T0)，下期收益(T0)
	{
		return next_lixi;
	}
	
	public long getTotalLixi()//累计收益
	{
		return total_lixi;
	}
	
	/**
	 * Passes the entity's six fields to the overload below, so a null entity throws
	 * NullPointerException.
	 */
	public static int getEndtime(UCWealthTouziInfo entity)
	{
		return UCWealthTouziInfo.getEndtime(entity.wealth_type, entity.status, entity.complete_time, entity.endtime, entity.pay_time, entity.time_unit);
	}
	
	/**
	 * Starts from complete_time and replaces it only while the item is still open. For non-T0
	 * types, an open item uses endtime if it is nonzero, and otherwise pay_time plus time_unit
	 * months of 30 days. For example, pay_time 1,000,000 and time_unit 3 give 1,000,000 + 86400 ×
	 * 3 × 30 = 8,776,000. An open T0 item returns 0.
	 */
	public static int getEndtime(int type, int status, int complete_time, int endtime, int pay_time, int time_unit)
	{
		int timeStamp = complete_time;
		
		if (type == WEALTH_TYPE_NORMAL)
		{
			if (status != WEALTH_TOUZI_STATUS_COMPLETE
				&& status != WEALTH_TOUZI_STATUS_TRANSFERRED)// 已结算,已转让
			{
				// The product is int arithmetic, so it fits only while time_unit is at most 828.
				// Adding pay_time can leave the int range even sooner.
				timeStamp = endtime == 0 ? pay_time + (86400 * time_unit * 30) : endtime;
			}
		}
		else if (type == WEALTH_TYPE_T0)
		{
			if (status != WEALTH_TOUZI_STATUS_COMPLETE
				&& status != WEALTH_TOUZI_STATUS_REDEEMED)// 已结算,已赎回
			{
				// T0 无期限
				timeStamp = 0;
			}
		}
		else
		{
			// QFITS and any unknown type follow the same rule as WEALTH_TYPE_NORMAL.
			if (status != WEALTH_TOUZI_STATUS_COMPLETE
				&& status != WEALTH_TOUZI_STATUS_TRANSFERRED)// 已结算,已转让
			{
				timeStamp = endtime == 0 ? pay_time + (86400 * time_unit * 30) : endtime;
			}
		}
		
		return timeStamp;
	}
}
