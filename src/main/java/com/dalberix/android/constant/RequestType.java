/*
 * Holds the int codes that identify each kind of network request, grouped by value range: 101 to
 * 165 for account, fund and payment calls, 1001 to 1022 for quotes, rankings and the watchlist,
 * 2001 to 2030 for the social pages, 3000 to 3011 for user-centre calls and 4000 to 4017 for the
 * simulated contest and fund deposit pages. The class only carries constants and has no state or
 * methods. Because each field is a compile-time constant, Java copies its value into every class
 * that uses it, so changing a number means recompiling those callers too. Declaration order does
 * not follow the numbers: 112 is not assigned, and SIMU_TOUZI (4006) is declared after SIMU_BOOK
 * (4007).
 */
package com.dalberix.android.constant;

/**
 * 网络请求类型
 */
public class RequestType {
	/**
	 * 首页
	 */
	public static final int HOME_PAGE = 101;
	/**
	 * 上传身份证正面
	 */
	public static final int AUTH_UPLOAD_ID_FRONT = 102;
	/**
	 * 上传身份证反面
	 */
	public static final int AUTH_UPLOAD_ID_BACK= 103;
	
	/**
	 * 我要投资页面
	 */
	public static final int TOUZI_PAGE = 104;
	
	/**
	 * 创建配资
	 */
	public static final int PEIZI_CREATE = 105;
	
	/** 登录*/
	public static final int USER_LOGIN = 106;
	
	/** 想要投资 */
	public static final int INVEST_LIST_PAGE = 107;

	/** 配资--点击支付宝支付 */
	public static final int PEIZI_DOPAY = 108;
	
	/**资金付款 */
	public static final int ZIJIN_PAY = 109;
	
	/**支付宝 */
	public static final int ZIJIN_DOPAY = 110;

	/**资金明细列表 */
	public static final int FUND_DETAIL_LIST = 111;

	/**Http响应：支付系统异步通知model */
	public static final int ZIJIN_PAYSUCC = 113;

	/** 实名认证提交 */
	public static final int AUTH_SUBMIT = 114;

	/** 注册身份证号获取验证码 */
	public static final int REG_GET_VCODE = 115;

	/** 用户注册 */
	public static final int USER_REGISTER = 116;

	/** 用户充值接口 */
	public static final int USER_RECHARGE = 117;

	/** 用户提现 */
	public static final int USER_DRAW_CASH = 118;
	
	/** 配资详情 */
	public static final int PEIZI_DETAIL = 119;
	
	/** 用户安全设置 */
	public static final int USER_SECURITY_INFO = 120;

	/** 配资列表*/
	public static final int UC_PEIZI_LIST = 121;
	
	/** 配资列表分页*/
	public static final int UC_PEIZI_LIST_LOAD_MORE = 154;
	/** 申请提现 */
	public static final int UC_DRAW_REQUEST_SUBMIT = 122;
	/** 用户中心、配资列表 -- 自动投资*/
	public static final int UC_INVEST_AUTO = 123;
	/** 我的投子*/
	public static final int MY_TOUZI_LIST = 124;
	/** 我的投资模拟大赛*/
	public static final int PEIZI_TOUZI_LOGIN = 125;

	/** 申请结算*/
	public static final int UC_REQUEST_JIESUAN = 126;
	/**
	 * 追加保证金
	 */
	public static final int UC_ADD_BZJ = 127;
	/**
	 * 领取配资收益
	 */
	public static final int UC_DRAW_PROFIT = 128;
	/** 配资列表="可领取收益"tab请求配资的收益分配记录列表*/
	public static final int UC_REQUEST_DRAW_PROFIT = 129;
	/** 取消配资*/
	public static final int UC_CANCEL_PEIZI = 130;
	/** 用户延期申请前查询*/
	public static final int UC_CHECK_YANQI = 131;
	/** 执行延期*/
	public static final int UC_DO_YANQI = 132;
	/**退出登录*/
	public static final int USER_LOGOUT = 133;
	/**修改/忘记-提现密码-验证码*/
	public static final int USER_MDF_PWD = 134;
	/**提现交易记录*/
	public static final int WITHDRAW_LIST = 135;
	/**提现密码-验证码*/
	public static final int DRAW_SET_GET_VCODE = 136;
	/**提现密码设置*/
	public static final int DRAW_PWD_SET = 137;
	/**提现密码修改*/
	public static final int DRAW_PWD_MDF = 138;
	/**重置登录交易密码-发送验证码*/
	public static final int RESET_PWD_GET_VCODE = 139;
	/**重置登录交易密码-修改密码*/
	public static final int RESET_PWD = 140;
	/**查询用户银行信息*/
	public static final int UC_BANK_INFO = 141;
	/**绑定银行卡接口*/
	public static final int UC_ADD_BANK_INFO = 142;
	/**绑卡动作接口:发送验证码*/
	public static final int UC_ADD_BANK_ACTION = 143;
	/**提现保证金支付*/
	public static final int PEIZI_PAY = 144;
	/**开启/取消自动投资*/
	public static final int UC_SWITCH_AUTO_INVEST = 145;
	/**创建配资并支付*/
	public static final int PEIZI_CREATE_AND_PAY = 146;
	/**设备上报*/
	public static final int DEVICE_REPORT = 147;
	/**设备信息登记*/
	public static final int DEVICE_UPDATE_USER = 148;
	/**用户实名认证*/
	public static final int USER_REAL_AUTH = 149;
	/**上报异常*/
	public static final int ERROR_REPORT = 150;
	/**添加银行卡确认接口*/
	public static final int UC_ADD_BANK_VERIFY_ACTION = 151;
	/**驼管支付*/
	public static final int UC_TUOGUAN_PAY = 152;
	/**驼管支付设置是否提前支付*/
	public static final int UC_TUOGUAN_PAY_ADVANCE = 153;
	/**最佳复合主页*/
	public static final int PEIZI_TOUZI = 155;
	/**用户中心首页*/
	public static final int USER_CENTER = 156;
	/**检查版本更新*/
	public static final int DEVICE_UPDATE_VERSION = 157;
	/**查询用户还可充多少金额*/
	public static final int UC_QUERY_BANK_LIMIT = 158;
	/**稳健基金定存页*/
	public static final int WEALTH_TOUZI_PAGE = 159;
	/**稳健基金在投子列表*/
	public static final int MY_WEALTH_TOUZI_LIST = 160;
	/**稳健基金-投资详情*/
	public static final int WEALTH_TOUZI_DETAIL = 161;
	/**稳健基金定存详情*/
	public static final int WEALTH_DETAIL = 162;
	/**稳健基金-投资*/
	public static final int WEALTH_TOUZI = 163;
	/**稳健基金-申请赎回*/
	public static final int WEALTH_TOUZI_REDEEM = 164;
	/**稳健基金-取消赎回*/
	public static final int UC_CANCEL_WITHDRAW = 165;
	
	
	/** 用户个人信息*/
	public static final int USER_INFO = 3000;
	/** 用户资产接口*/
	public static final int USER_ZICHAN = 3001;
	/** 是否自动享受利息*/
	public static final int UC_SWITCH_AUTO_LIXI = 3002;
	/** 上传头像图片接口*/
	public static final int UC_UPLOAD_AVATAR = 3003;
	/** 模拟已加入投资*/
	public static final int UC_SIMU_JOINED_LIST = 3004;
	/** 修改用户信息*/
	public static final int UC_UPDATE_INFO = 3005;
	/** 修改手机-获取验证码*/
	public static final int UC_UPDATE_MOBILE_GET_VCODE = 3006;
	/**修改手机1-原手机验证码校验*/
	public static final int UC_UPDATE_MOBILE_STEP1 = 3007;
	/** 修改手机2-新手机验证码校验*/
	public static final int UC_UPDATE_MOBILE_STEP1_SUBMIT = 3008;
	/** 修改手机3-修改手机*/
	public static final int UC_UPDATE_MOBILE_STEP2_SUBMIT = 3009;
	/** 提交意见反馈*/
	public static final int SUBMIT_FEEDBACK = 3010;
	/** 上传截图图片接口*/
	public static final int UPLOAD_IMAGE = 3011;

	/**
	 * 模拟专区
	 */
	/** 模拟大赛 */
	public static final int SIMU_LIST = 4000;
	
	/** 模拟大赛详情 */
	public static final int SIMU_DETAIL = 4001;
	
	/** 股票投资项目列表 */
	public static final int PROJECT_LIST = 4002;
	
	/** 牛人排行 */
	public static final int TOPUSER_LIST = 4003;
	
	/** 模拟大赛总排行 */
	public static final int ALL_TRADE_LIST = 4004;
	
	/** 模拟大赛已参与投资 */
	public static final int SIMU_TOUZI_LIST = 4005;
	
	/** 模拟投资比赛(去报名) */
	public static final int SIMU_BOOK = 4007;
	
	/** 模拟大赛报名(free_book) */
	public static final int SIMU_TOUZI = 4006;

	/** 模拟大赛可报名列表 */
	public static final int SIMU_BOOK_LIST = 4008;
	
	/** 稳健基金定存列表 */
	public static final int WEALTH_TOUZI_LIST = 4009;
	/** 稳健基金预约列表 */
	public static final int WEALTH_ANN_LIST = 4010;
	/** 稳健基金-公告 */
	public static final int WEALTH_BOOKING = 4011;
	/** 稳健基金定存列表--更多 */
	public static final int DEBT_LIST = 4012;
	/** 稳健基金定存-列表详情信息页 */
	public static final int DEBT_DETAIL = 4013;
	/** 稳健基金-撤销定存 */
	public static final int CANCEL_DEBT = 4014;
	/** 稳健基金-定存发布 */
	public static final int PUBLISH_DEBT = 4015;
	/** 稳健基金-定存-创建定存 */
	public static final int CREATE_DEBT = 4016;
	/** 稳健基金-定存-购买 */
	public static final int BUY_DEBT = 4017;
	
	
	
	/** 行情列表项  */
	/** 股票信息 */
	public static final int STOCK_INFO = 1001;
	/** 5日分时线 */
	public static final int STOCK_5DAY_MINUTE_INFO = 1002;
	/** 日K线 */
	public static final int STOCK_DAY_KLINE = 1003;
	/** 周K线 */
	public static final int STOCK_WEEK_KLINE = 1004;
	/** 月K线 */
	public static final int STOCK_MONTH_KLINE = 1005;
	/** 资金流向  */
	public static final int STOCK_MONEY_FLOW = 1006;
	/** 个股新闻  */
	public static final int STOCK_NEWS = 1007;
	/** 个股公告  */
	public static final int STOCK_ANNOUNCE = 1008;
	/** 个股研报  */
	public static final int STOCK_REPORT = 1009;
	/** 个股公司简况 */
	public static final int STOCK_COMPANY_BASE_INFO = 1010;
	/** 个股股东 */
	public static final int STOCK_COMPANY_STOCK_HOLDER = 1011;
	/**
	 * 自选列表模块
	 */
	/** 搜索股票*/
	public static final int STOCK_SEARCH = 1012;

	/**
	 * Together with STOCK_REMOVE (1014) these follow STOCK_SEARCH (1012) in the watchlist block
	 * and carry no description comment; their values appear nowhere else in this class.
	 */
	public static final int STOCK_ADD = 1013;
	public static final int STOCK_REMOVE = 1014;
	/** 自选股增量同步接口 */
	public static final int SYNC_PORTFOLIO = 1015;
	/**
	 * STOCK_BATCH (1016) and STOCK_QUOTATION (1017) close the watchlist run; 1017 is given again
	 * to STOCK_RISE_TOP_LIST below, so a comparison on the number cannot tell those two apart.
	 */
	public static final int STOCK_BATCH = 1016;
	public static final int STOCK_QUOTATION = 1017;
	/**
	 * 1011 is also the value of STOCK_COMPANY_STOCK_HOLDER in the quote block, so an equality test
	 * on a request type treats these two as one request, and a switch can hold a case label for
	 * only one of them.
	 */
	public static final int STOCK_PORTFOLIO = 1011;
	/**
	 * 涨跌换排行
	 */
	public static final int STOCK_RANK_RISE = 1018;//及行情-涨跌换首页
	/**
	 * Each top-list code is one less than the ranking code declared just above it, and so equals
	 * the previous entry's number: rise ranking 1018 gives 1017, which is also STOCK_QUOTATION.
	 */
	public static final int STOCK_RISE_TOP_LIST = 1017;//涨停板
	/**
	 * 1019 is reused by STOCK_TURNOVER_TOP_LIST three lines down.
	 */
	public static final int STOCK_RANK_FALL = 1019;//及行情-涨跌换首页
	/**
	 * Worked from the rule above: fall ranking 1019 minus 1 gives 1018, the same value as
	 * STOCK_RANK_RISE, so code matching 1018 cannot distinguish the two.
	 */
	public static final int STOCK_FALL_TOP_LIST = 1018;//涨停板
	/**
	 * Turnover ranking takes 1020, one above STOCK_RANK_FALL.
	 */
	public static final int STOCK_RANK_TURNOVER = 1020;//及行情-换手首页
	/**
	 * 1020 minus 1 gives 1019, which is STOCK_RANK_FALL's number.
	 */
	public static final int STOCK_TURNOVER_TOP_LIST = 1019;//换手竞价
	/**
	 * 1021 has no top-list partner and matches no other code here; INDUSTRY_STOCK_LIST takes the
	 * next value, 1022.
	 */
	public static final int STOCK_RANK_AMP = 1021;//及行情-振幅首页
	/** 行业成分股列表*/
	public static final int INDUSTRY_STOCK_LIST = 1022;
	
	
	/**
	 * 联网数据列表
	 */
	/** 社区个人主页信息*/
	public static final int SOCIAL_PERSONAL_HOMEPAGE = 2001;
	/** 社区个人主页-load_more*/
	public static final int SOCIAL_PERSONAL_HOMEPAGE_LOAD_MORE = 2002;

	/** 用户交易列表 request_gid: trade_type_project*/
	public static final int USER_STOCK_TRADE_LIST = 2003;
	/**我的关注*/
	public static final int SOCIAL_FOLLOWING_LIST = 2004;
	/**我的粉丝*/
	public static final int SOCIAL_FOLLOWER_LIST = 2005;
	/**社区首页*/
	public static final int SOCIAL_INDEX_PAGE = 2006;
	/**社区首页我的关注*/
	public static final int SOCAL_TOPIC_FOLLOW_REFRESH = 2007;
	/**社区首页我的关注加载更多*/
	public static final int SOCAL_TOPIC_FOLLOW_LOADMORE = 2008;
	/**at我的*/
	public static final int SOCAL_TOPIC_ATME_REFRESH = 2009;
	/**at我的加载更多*/
	public static final int SOCAL_TOPIC_ATME_LOADMORE = 2010;
	/**社区话题详情页*/
	public static final int SOCAL_TOPIC_DETAIL = 2011;
	/**获取主贴评论列表(加载更多)*/
	public static final int SOCAL_TOPIC_DETAIL_LOAD_MORE = 2012;
	/**主贴@用户搜索*/
	public static final int SOCAL_SEARCH_USER = 2013;
	/**社区-主贴提交*/
	public static final int SOCAL_SUBMIT_TOPIC = 2014;
	/**社区-个股主贴列表刷新*/
	public static final int SOCIAL_TOPIC_LIST_REFRESH = 2015;
	/**社区-个股主贴列表加载更多*/
	public static final int SOCIAL_TOPIC_LIST_LOAD_MORE = 2016;
	/**社区-观点主页主贴列表刷新*/
	public static final int SOCIAL_PROJECT_TOPIC_LIST_REFRESH = 2017;
	/**社区-观点主页主贴列表加载更多*/
	public static final int SOCIAL_PROJECT_TOPIC_LIST_LOAD_MORE = 2018;
	/**社区-话题删除*/
	public static final int SOCIAL_TOPIC_DELETE = 2019;
	/**社区-话题点赞*/
	public static final int SOCIAL_TOPIC_LIKE = 2020;
	/**社区-话题取消点赞*/
	public static final int SOCIAL_TOPIC_UNLIKE = 2021;
	/**社区-发现-用户推荐-关注*/
	public static final int SOCIAL_FANS_FOLLOW = 2022;
	/**社区-发现-用户推荐-取消关注*/
	public static final int SOCIAL_FANS_UNFOLLOW = 2023;
	/**社区-话题热门刷新*/
	public static final int SOCAL_TOPIC_HOT_REFRESH = 2024;
	/**社区-话题热门加载更多*/
	public static final int SOCAL_TOPIC_HOT_LOADMORE = 2025;
	/**社区-交易列表刷新*/
	public static final int SOCAL_TRADING_LIST_REFRESH = 2026;
	/**社区-交易列表加载更多*/
	public static final int SOCAL_TRADING_LIST_LOADMORE = 2027;
	/**社区-未读消息数*/
	public static final int SOCAL_MSG_COUNT = 2028;
	/**社区-话题流详情页数据接口*/
	public static final int SOCAL_TOPIC_STREAM = 2029;
	/**社区-评论删除*/
	public static final int SOCIAL_REPLY_DELETE = 2030;
	
}
