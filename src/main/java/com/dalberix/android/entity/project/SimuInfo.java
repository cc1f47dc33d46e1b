/*
 * Full project record that extends SimuBase, holding money in fen and rates in bp or per ten
 * thousand. It can be built empty or copied from a SimuBase. It maps status codes to labels,
 * computes the actual profit rate from last_zichan against caopan_zijin, and chooses the
 * operator's display name.
 */
package com.dalberix.android.entity.project;

public class SimuInfo extends SimuBase{

	public static final String SIMU_ID = "SIMU_ID";
	public static final String SIMU_TITLE = "SIMU_TITLE";

	public SimuInfo() {
		
	}
	
	/**
	 * Copies only the three SimuBase fields; every other field keeps its default. info must be
	 * non-null.
	 */
	public SimuInfo(SimuBase info)
	{
		simu_id = info.simu_id;
		title = info.title;
		pic_url = info.pic_url;
	}
	/** 用户id，理财师ID */
	public long user_id = 0;
	
	/** 项目类型 corporate_touzi 集合 dan_gupiao 单股起承 */
	public int simu_type = 0;
	
	/** 预期本金（分） */
	public long benjin = 0;
	
	/** 启承股 */
	public long qcg_zijin = 0;
	
	/** 借款资金（分） */
	public long jiekuan_zijin = 0;
	
	/** 时间单位：天 */
	public int time_unit = 0;
	
	/** 借款利率（bp） */
	public int lilv = 0;
	
	/** 每日操盘（分） */
	public long caopan_zijin = 0;
	
	/** 自动平仓线(bp） */
	public long pingcangxian = 0;
	
	/** 预期分红比例(万分之) */
	public int fenhong_bili = 0;
	
	/** 总止损比例(万分之) */
	public int zhisun_bili = 0;
	
	/** 可投资总资金（分） */
	public long ketou_zijin = 0;
	
	/** 预期收益率（分） */
	public int expect_profit = 0;
	
	/** 预期年化收益率（bp） */
	public int touzi_expect_profit = 0;
	
	
	/** 项目状态，显示文字见 getSimuStatusDisplay */
	public int status = 0;
	/**
	 * getSimuStatusDisplay switches on these same numbers written as literals, so changing a value
	 * here needs the matching case changed there.
	 */
	public static int SIMU_STATUS_CHECKING = 0;
	public static int SIMU_STATUS_CHECK_PASSED = 1;
	public static int SIMU_STATUS_PAYED = 2;
	public static int SIMU_STATUS_FUNDING = 3;
	public static int SIMU_STATUS_PREPARE_ACCOUNT = 4;
	public static int SIMU_STATUS_TRADING = 5;
	public static int SIMU_STATUS_BILLING = 6;
	public static int SIMU_STATUS_FINISHED = 7;
	public static int SIMU_STATUS_CHECK_FAIL = 100;
	public static int SIMU_STATUS_FUNDING_FAIL = 101;
	public static int SIMU_STATUS_BOOKING = 102;
	
	/**
	 * Code 1 also depends on benjin: 待支付 when benjin is above 0, else 待发布. For example, (1, 0)
	 * gives 待发布, the same as code 2. Codes not listed return 未知.
	 */
	public static String getSimuStatusDisplay(int status, long benjin)
	{	
		switch (status)
		{
		case 0:
			return "审核中";
		case 1:
			if (benjin > 0)
				return "待支付";
			else 
				return "待发布";
		case 2:
			return "待发布";
		case 3:
			return "众筹中";
		case 4:
			return "操盘准备中";
		case 5:
			return "运行中";
		case 6:
			return "结算中";
		case 7:
			return "已完成";
		case 100:
			return "审核失败"; 
		case 101:
			return"众筹失败";
		case 102:
			return "预约中";
		default:
			return "未知";
		}
	}
	
	/**
	 * 项目标注
	 */
	public String slogan = "";
	
	/**
	 * 标注
	 */
	/*
	 * 标注: 0 无 1 推荐 2 热门 4 创建时间
	 */
	public int flag = 0;
	
	/** 创建日期*/
	public int ctime = 0;
	
	/** 暂时定为认购达到满仓的时间，融资完成的日期 */
	public int funding_finish_time = 0;
	
	/** 操盘日期 */
	public int effect_time = 0;
	
	/** 操盘手姓名 */
	public String operator_name = "";
	public String name = "";
	public int gender = 0;
	
	/** 总资产*/
	public long last_zichan = 0;
	
	/** 可用资金 */
	public long last_cash = 0;
	
	/** 动态数目 */
	public int comment_count = 0;
	
	/** 预定期利率提成 （万分之）*/
	public int book_lilv_bonus = 0;
	
	/** 操盘天数 */
	public int caopan_days = 0;
	
	/**
	 * Returns the fractional gain of last_zichan over caopan_zijin, or 0 when caopan_zijin is 0 to
	 * avoid dividing by zero. Example: 100000 and 112000 give 0.12; a loss gives a negative value.
	 * The 1.0 factor forces floating-point division.
	 */
	public double getActualProfitRate()
	{
		if (caopan_zijin == 0)
			return 0;
		
		return (last_zichan - caopan_zijin) * 1.0 / caopan_zijin;
	}
	
	/**
	 * Falls back to name, which may itself be empty, when operator_name is null or empty.
	 */
	public String getOperatorName()
	{
		return (operator_name != null && operator_name.length() > 0) ? operator_name : name;
	}
	
}
