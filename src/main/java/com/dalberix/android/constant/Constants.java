/*
 * Builds URL strings by appending fixed paths to one of two base roots, and defines three integer
 * wealth type codes. Each root is read from a system property and has a built-in default. Both
 * roots are resolved once during class initialization, and each concatenated URL is computed from
 * them at that moment, in declaration order. Every concatenated URL uses exactly one root, so the
 * root chosen for a constant decides which host it points at. Two URLs are plain literals and
 * follow neither property.
 */
package com.dalberix.android.constant;

public class Constants {

    /**
     * Three distinct codes, 1 to 3. As compile-time constants they are copied into every class
     * that reads them, so a changed value only takes effect after those classes are recompiled.
     */
    public static final int WEALTH_TYPE_NORMAL = 1;
    public static final int WEALTH_TYPE_T0 = 2;
    public static final int WEALTH_TYPE_QFITS = 3;


    /**
     * Read once, when the class initializes, so the URLs below capture the value then and setting
     * the property later changes nothing. It must stay above every constant that uses it, because
     * static fields initialize in textual order and a later position would make those URLs start
     * with "null". Every path begins with '/', so a root given with a trailing slash yields a
     * double slash: R/ plus /index becomes R//index.
     */
    private static String URL_ROOT = System.getProperty("dalberix.url_root", "https://api.finapp.example");
    /**
     * Same pattern under its own property key, so the two hosts move independently: setting only
     * dalberix.uc_url_root changes URL_LOGIN but leaves URL_HOME_PAGE on its default.
     */
    private static String UC_URL_ROOT = System.getProperty("dalberix.uc_url_root", "https://ucapi.finapp.example");

    /**
     * The roots are not final, so this and every other concatenated URL is a runtime value rather
     * than an inlined constant. Readers get the roots as resolved when this class initialized.
     */
    public static final String URL_HOME_PAGE = URL_ROOT + "/index";    // 讨论页首页
    /**
     * Same path as URL_API_UPLOAD_IMAGE1 but on the other root; the two strings match only when
     * both properties resolve to the same root.
     */
    public static final String URL_API_UPLOAD_IMAGE = UC_URL_ROOT + "/img/upload";
    public static final String URL_API_UPLOAD_IMAGE1 = URL_ROOT + "/img/upload";
    public static final String URL_PEIZI_LIST = URL_ROOT + "/peizi/list";//配资首页列表
    public static final String URL_TOUZI_LIST = UC_URL_ROOT + "/invest/list";//投资列表
    public static final String URL_PEIZI_CREATE = URL_ROOT + "/peizi/create";//创建配资
    /**
     * Every /sso address here (login, send code, register, logout, reset password) is built on
     * UC_URL_ROOT.
     */
    public static final String URL_LOGIN = UC_URL_ROOT + "/sso/dologin";//登陆
    public static final String URL_PEIZI_DOPAY = URL_ROOT + "/peizi/dopay";//保证金充值（增加保证金）
    public static final String URL_PEIZI_PAY = URL_ROOT + "/peizi/pay";//增加保证金
    /**
     * Every /zijin address in this class uses UC_URL_ROOT, whereas the /peizi addresses are split
     * between the two roots.
     */
    public static final String URL_ZIJIN_PAY = UC_URL_ROOT + "/zijin/pay";//充值提现
    public static final String URL_ZIJIN_DOPAY = UC_URL_ROOT + "/zijin/dopay";//保证金充值
    public static final String URL_ZIJIN_PAYSUCC = UC_URL_ROOT + "/zijin/paysucc";//充值成功
    public static final String URL_ZIJIN_PAYRESULT = UC_URL_ROOT + "/zijin/payresult";//充值结果
    public static final String URL_AUTH_RNAME_SUBMIT = UC_URL_ROOT + "/auth/rnamesubmit";//实名认证
    public static final String URL_PEIZI_DETAIL = URL_ROOT + "/peizi/detail";//配资详情
    public static final String URL_PEIZI_TOUZI = URL_ROOT + "/peizi/touzi";//确认预约跟单
    public static final String URL_GET_VCODE = UC_URL_ROOT + "/sso/sendcode";//获取验证码
    public static final String URL_REGISTER = UC_URL_ROOT + "/sso/doreg"; // 注册
    public static final String URL_USER_CENTER = UC_URL_ROOT + "/user/home"; // 用戶中心信息
    public static final String URL_RECHARGE = UC_URL_ROOT + "/zijin/dodirect";//充值接口
    public static final String URL_DRAW_CASH = UC_URL_ROOT + "/zijin/cash"; // 提现
    public static final String URL_ZIJIN_LIST = UC_URL_ROOT + "/zijin/list"; // 记录(全部流水)
    public static final String URL_SECURITY_INFO = UC_URL_ROOT + "/user/securityinfo";//认证信息
    /**
     * Same path as URL_PEIZI_LIST but on UC_URL_ROOT, so only the root tells them apart.
     */
    public static final String URL_UC_PEIZI_LIST = UC_URL_ROOT + "/peizi/list"; // 我的配资
    public static final String URL_UC_DRAW_REQUEST = UC_URL_ROOT + "/zijin/draw";//申请提现
    public static final String URL_UC_INVEST_AUTO = UC_URL_ROOT + "/invest/auto"; // 自动投资
    public static final String URL_UC_REQUEST_JIESUAN = UC_URL_ROOT + "/peizi/requestjiesuan";//申请结算
    /**
     * Already carries a query string, so a caller adding parameters must join them with '&', not
     * '?'. The same holds for every other constant containing res_type=html5.
     */
    public static final String URL_PEIZI_GUIDE = UC_URL_ROOT + "/peizi/guide?res_type=html5";//配资指南
    public static final String URL_UC_ADD_BZJ = UC_URL_ROOT + "/peizi/paybaozhengjin";//补充保证金
    public static final String URL_UC_DRAW_PROFIT = UC_URL_ROOT + "/peizi/drawprofit";//提取盈利 提前还款
    public static final String URL_UC_REQUEST_DRAW_PROFIT = UC_URL_ROOT + "/peizi/requestdrawprofit";//申请提取盈利
    public static final String URL_UC_CANCEL_PEIZI = UC_URL_ROOT + "/peizi/cancel";//取消配资申请/单
    public static final String URL_UC_CHECK_YANQI = UC_URL_ROOT + "/peizi/isyanqi";//寻查是否可以延期
    public static final String URL_UC_DO_YANQI = UC_URL_ROOT + "/peizi/yanqi";//申请延期
    public static final String URL_SOFTWARE = URL_ROOT + "/help/software?res_type=html5";//下载客户端
    public static final String URL_LOGOUT = UC_URL_ROOT + "/sso/logout";//退出登录
    public static final String URL_MDF_PWD = UC_URL_ROOT + "/user/domodify";//修改密码
    public static final String URL_WITHDRAW_LIST = UC_URL_ROOT + "/zijin/drawlist";
    public static final String URL_SET_DRAWPWD = UC_URL_ROOT + "/user/dosetdraw";
    public static final String URL_MDF_DRAWPWD = UC_URL_ROOT + "/user/domdfdraw";
    public static final String URL_RESET_PWD = UC_URL_ROOT + "/sso/resetpswd";
    public static final String URL_UC_BANK_INFO = UC_URL_ROOT + "/user/bank";//银行信息
    public static final String URL_UC_ADD_BANK_INFO = UC_URL_ROOT + "/user/addbank";//添加银行信息
    /**
     * The /tuoguan addresses here, at URL_REAL_AUTH and in the two pay URLs all use UC_URL_ROOT.
     */
    public static final String URL_UC_ADD_BANK_ACTION = UC_URL_ROOT + "/tuoguan/bindbankcard";//添加银行信息
    public static final String URL_UC_ADD_BANK_VERIFY_ACTION = UC_URL_ROOT + "/tuoguan/bindbankcardadvance";//验证银行卡号
    public static final String URL_UC_SWITCH_AUTO_INVEST = UC_URL_ROOT + "/invest/setauto"; // 设置自动投资
    public static final String URL_BORROW_AGREEMENT = URL_ROOT +"/borrowcontract.html?res_type=html5";//借款合同
    public static final String URL_BORROW_AGREEMENT_DAY = URL_ROOT +"/borrowcontract_day.html?res_type=html5";//借款合同
    public static final String URL_REGISTER_AGREEMENT = URL_ROOT + "/agreement.html?res_type=html5";//注册协议
    public static final String URL_ABOUT_US = URL_ROOT + "/help/aboutus_iphone.html";//关于我们
    /**
     * These three /app addresses and URL_ERROR_REPORT use URL_ROOT.
     */
    public static final String URL_DEVICE_REPORT = URL_ROOT + "/app/savedevice";//设备
    public static final String URL_DEVICE_UPDATE_USER= URL_ROOT + "/app/upddeviceuser";//设备 有用户信息后，绑定
    public static final String URL_DEVICE_UPDATE_APP_VERSION= URL_ROOT + "/app/updappversion";//设备：更新app版本
    /**
     * Same path and query as URL_PEIZI_GUIDE plus a fragment. Any extra parameter must be inserted
     * before the '#', since text after it is not sent in the request.
     */
    public static final String URL_EARNING_RULE= UC_URL_ROOT + "/peizi/guide?res_type=html5#drawprofit";//赚钱规则
    public static final String URL_ERROR_REPORT = URL_ROOT + "/app/errorreport";//错误日志上报
    public static final String URL_REAL_AUTH = UC_URL_ROOT + "/tuoguan/setrealname";//托管账户实名认证
    public static final String URL_TUOGUAN_PAY = UC_URL_ROOT + "/tuoguan/pay";//托管账户支付
    public static final String URL_TUOGUAN_PAY_ADVANCE = UC_URL_ROOT + "/tuoguan/payadvance";  // 托管带短信认证接口
    public static final String URL_BANK_AMOUNT_LIMIT = UC_URL_ROOT+"/user/banklimit";//银行额度表
    /* 理财相关接口*/
    public static final String URL_WEALTH_LIST = URL_ROOT +"/wealth/list";//理财列表
    /**
     * URL_WEALTH_TOUZI_LIST, URL_WEALTH_TOUZI_DETAIL and URL_WEALTH_TOUZI_REDEEM use UC_URL_ROOT,
     * while the other /wealth paths in this block use URL_ROOT.
     */
    public static final String URL_WEALTH_TOUZI_LIST = UC_URL_ROOT +"/wealth/touzilist";//投资记录列表
    public static final String URL_WEALTH_TOUZI_DETAIL = UC_URL_ROOT +"/wealth/touzidetail";//投资记录详情
    public static final String URL_WEALTH_TOUZI_REDEEM = UC_URL_ROOT +"/wealth/redeem";//赎回
    public static final String URL_WEALTH_DETAIL = URL_ROOT + "/wealth/detail";//理财产品详情
    public static final String URL_WEALTH_TOUZI = URL_ROOT + "/wealth/buy";//投资理财产品
    public static final String URL_WEALTH_AGREEMENT = URL_ROOT + "/wylc_agreement.html";//购买协议
    public static final String URL_UC_CANCEL_WITHDRAW = UC_URL_ROOT+"/zijin/canceldraw";//取消提现
    public static final String URL_WEALTH_ANNLIST = URL_ROOT+"/wealth/annlist";//产品公告列表
    public static final String URL_DEBT_LIST = URL_ROOT + "/debt/list"; //债权列表
    public static final String URL_DEBT_DETAIL = URL_ROOT + "/debt/detail"; //债权详情
    public static final String URL_DEBT_BUY = URL_ROOT + "/debt/buy"; //购买债权


    // 股票信息
    public static final String URL_STOCK_ROOT = URL_ROOT;
    /**
     * URL_STOCK_ROOT is simply URL_ROOT, so these stock URLs follow dalberix.url_root. It must
     * stay declared before them, for the same textual-order reason as the roots.
     */
    public static final String URL_STOCK_INFO = URL_STOCK_ROOT + "/stock/info";//股票实时信息
    public static final String URL_STOCK_5DAY_MINUTE = URL_STOCK_ROOT + "/stock/multimin";//股票分时5天
    public static final String URL_STOCK_KLINE_INFO = URL_STOCK_ROOT + "/stock/kline";    // 日k/周k/月k
    public static final String URL_STOCK_ZIJIN_FLOW = URL_STOCK_ROOT + "/stock/moneyflow";    // 资金流向
    public static final String URL_STOCK_NEWS = URL_STOCK_ROOT + "/stock/news/list";  // 股票新闻(资讯)列表
    public static final String URL_STOCK_ANNOUNCE = URL_STOCK_ROOT + "/stock/announcement/list"; //股票公告
    public static final String URL_STOCK_REPORT = URL_STOCK_ROOT + "/stock/report/list"; // 股票研报
    public static final String URL_STOCK_COMPANY_BASE_INFO = URL_STOCK_ROOT + "/stock/company/baseinfo"; // 公司信息：基本信息
    public static final String URL_STOCK_COMPANY_STOCK_HOLDER = URL_STOCK_ROOT + "/stock/holder/list"; // 股东持股
    /**
     * Unlike the stock lookups around it, this, URL_STOCK_ADD and URL_STOCK_REMOVE use UC_URL_ROOT
     * and so follow the other property.
     */
    public static final String URL_STOCK_OPTIONAL = UC_URL_ROOT + "/stock/zixuan/stocklist";   // 自选股票列表
    public static final String URL_STOCK_SEARCH = URL_STOCK_ROOT + "/stock/search";  // 添加自选股-股票搜索
    public static final String URL_STOCK_ADD = UC_URL_ROOT + "/stock/zixuan/add";   // 添加自选股
    public static final String URL_STOCK_REMOVE = UC_URL_ROOT + "/stock/zixuan/delete"; // 删除自选股
    /**
     * Built on URL_ROOT directly, as are the next six; this yields the same strings as going
     * through URL_STOCK_ROOT.
     */
    public static final String URL_STOCK_BATCH = URL_ROOT + "/stock/batchinfo"; // 批量获取：股票行情
    public static final String URL_STOCK_NEWS_CONTENT = URL_ROOT + "/stock/news/detail";    // 股票新闻/资讯内容
    public static final String URL_STOCK_ANNOUNCE_CONTENT = URL_ROOT + "/stock/announcement/detail"; // 股票 公告内容
    public static final String URL_STOCK_REPORT_CONTENT = URL_ROOT + "/stock/report/detail"; // 股票研报内容
    public static final String URL_STOCK_QUOTATION = URL_ROOT + "/stock/quotation/center";  // 获取大盘数据：上证，深证，创业板等
    public static final String URL_STOCK_RANK_LIST = URL_ROOT + "/stock/quotation/ranklist";  // 获取大盘数据涨跌详情
    public static final String URL_INDUSTRY_STOCK_LIST = URL_ROOT + "/stock/quotation/industrystock";   // 获取行业个股列表

    //社区首页
    public static final String URL_SOCIAL_PERSONAL_HOMEPAGE = UC_URL_ROOT + "/social/user/home";//个人主页
    public static final String URL_UC_FOLLOWING_LIST = UC_URL_ROOT + "/social/fans/getuserfollows"; // 我关注的人
    public static final String URL_UC_FOLLOWER_LIST = UC_URL_ROOT + "/social/fans/getuserfans";   // 关注我的人
    public static final String URL_SOCIAL_TOPIC_FOLLOW = UC_URL_ROOT + "/social/topic/follow";//关注的人的讨论
    /**
     * The social addresses switch roots from line to line. Topic stream, hot, publish, like,
     * dislike and delete use URL_ROOT, while the rest of this block uses UC_URL_ROOT, so check the
     * root when adding one here.
     */
    public static final String URL_SOCIAL_TOPIC_STREAM = URL_ROOT + "/social/topic/stream";   // 社区首页 - 最新讨论
    public static final String URL_SOCIAL_TOPIC_HOT = URL_ROOT + "/social/topic/hot";   // 社区首页 - 热门讨论
    public static final String URL_SOCIAL_TOPIC_ATME = UC_URL_ROOT + "/social/topic/atme"; // 与我相关的讨论
    public static final String URL_SOCIAL_TOPIC_DETAIL = UC_URL_ROOT + "/social/topic/info";   // 讨论详情
    public static final String URL_SOCIAL_USER_SEARCH = UC_URL_ROOT + "/social/user/search";   // 搜索用户
    public static final String URL_SOCIAL_TOPIC_SUBMIT = URL_ROOT + "/social/topic/publish";   // 讨论内容提交
    public static final String URL_SOCIAL_TOPIC_LIKE = URL_ROOT + "/social/topic/like";  // 喜欢
    public static final String URL_SOCIAL_TOPIC_UNLIKE = URL_ROOT + "/social/topic/dislike";   // 不喜欢
    public static final String URL_SOCIAL_TOPIC_LIST = UC_URL_ROOT + "/social/topic/list";  // 个人主页 - 讨论列表
    public static final String URL_SOCIAL_TOPIC_DELETE = URL_ROOT + "/social/topic/delete"; // 我的讨论 - 删除讨论
    public static final String URL_SOCIAL_PROJECT_TOPIC_LIST = UC_URL_ROOT + "/social/topic/listbyproject"; // 配资， 投资页讨论列表
    public static final String URL_SOCIAL_FANS_FOLLOW = UC_URL_ROOT + "/social/fans/follow"; // 加关注
    public static final String URL_SOCIAL_FANS_UNFOLLOW = UC_URL_ROOT + "/social/fans/unfollow"; // 取消关注

    public static final String URL_SOCIAL_TRADING_LIST = URL_ROOT + "/social/stocktrading/listbyproject"; // 配资， 投资页股票交易列表


    // 消息
    public static final String URL_SOCIAL_MSG_COUNT = UC_URL_ROOT + "/social/msg/count";
    // 股票交易
    public static final String URL_STOCK_TRADELIST = URL_ROOT + "/social/stocktrading/listbyuser";
    public static final String URL_SOCIAL_INDEX = URL_ROOT + "/index/app";

    /**
     * These /social/user addresses use UC_URL_ROOT, like URL_SOCIAL_PERSONAL_HOMEPAGE and
     * URL_SOCIAL_USER_SEARCH.
     */
    public static final String URL_USER_INFO = UC_URL_ROOT + "/social/user/info";   // 用户信息
    public static final String URL_USER_ZICHAN = UC_URL_ROOT + "/social/user/zichan";   // 用户信息之资产信息
    public static final String URL_UC_SWITCH_AUTO_LIXI = UC_URL_ROOT + "/invest/setlixiauto"; // 设置利息自动投资
    public static final String URL_UC_SIMU_JOINED_LIST = UC_URL_ROOT + "/crowdstock/joinedlist"; // 我已经加入的模拟股票组合
    public static final String URL_UC_UPDATE_INFO = UC_URL_ROOT + "/user/updateinfo";   // 更新用户信息
    public static final String URL_UC_UPDATE_MOBILE_STEP1 = UC_URL_ROOT + "/user/bindmobiles1";    // 手机号修改 - 第一步
    public static final String URL_UC_UPDATE_MOBILE_STEP1_SUBMIT = UC_URL_ROOT + "/user/dobindstep1";   // 手机号修改 - 第一步提交
    public static final String URL_UC_UPDATE_MOBILE_STEP2_SUBMIT = UC_URL_ROOT + "/user/dobindstep2";   // 手机号修改 - 第二部提交

    public static final String URL_FEEDBACK = URL_ROOT + "/feedback/create"; // 意见反馈提交

    // 模拟股票组合
    public static final String URL_SIMU_LIST = URL_ROOT + "/crowdstock/list";  // 模拟组合列表
    /**
     * Like URL_SIMU_LIST above, the crowdstock addresses in this group use URL_ROOT, whereas
     * URL_UC_SIMU_JOINED_LIST uses UC_URL_ROOT. URL_SIMU_TOUZI_LIST alone has its path under
     * /social.
     */
    public static final String URL_SIMU_DETAIL = URL_ROOT + "/crowdstock/detail";  // 模拟组合详情
    public static final String URL_SIMU_ZICHAN = URL_ROOT + "/crowdstock/zichan";  // 模拟组合资产情况
    public static final String URL_SIMU_TOUZI_LIST = URL_ROOT + "/social/crowdstock/touzilist";    // 模拟组合投资列表
    public static final String URL_SIMU_BOOK_LIST = URL_ROOT + "/crowdstock/orderlist"; // 模拟组合预约列表
    public static final String URL_SIMU_TOUZI = URL_ROOT + "/crowdstock/touzi";     // 模拟组合投资
    public static final String URL_SIMU_BOOK = URL_ROOT + "/crowdstock/doorder";    // 模拟组合预约

    public static final String URL_TOPUSER_LIST = URL_ROOT + "/social/profit/topuser";  // 首页收益榜
    public static final String URL_ALL_TRADE_LIST = URL_ROOT + "/social/stocktrading/list";  // 全部股票交易列表
    /**
     * Same path as URL_WEALTH_TOUZI_LIST, but on URL_ROOT instead of UC_URL_ROOT.
     */
    public static final String URL_WEALTH_INVEST_LIST = URL_ROOT + "/wealth/touzilist";
    public static final String URL_WEALTH_ZICHAN = URL_ROOT + "/wealth/zichan";
    public static final String URL_QFITS_AGREEMENT =  URL_ROOT + "/qfits_agreement.html";
    public static final String URL_QFITS_INTRO = URL_ROOT + "/qfits/intro?res_type=html5"; // 重航生息介绍
    public static final String URL_WEALTH_ENSURE = URL_ROOT + "/wealth/safety";  // 我要赚钱-保障机制
    public static final String URL_WEALTH_BOOKING = URL_ROOT + "/qfits/doorder";    // 我要赚钱-重航生息-预约预定
    /**
     * A literal rather than a concatenation, so neither property affects it. Like URL_GUIDE below,
     * it is a compile-time constant and is inlined into the classes that read it.
     */
    public static final String  URL_SECURE_ENSURANCE = "http://m.finapp.example/help/ensurance_phone.html";  // 保障机制 URL
    public static final String URL_GUIDE = "http://m.finapp.example/help/peizi_phone.html"; // 配资指南引导


    /**
     * These /debt addresses use UC_URL_ROOT, whereas URL_DEBT_LIST, URL_DEBT_DETAIL and
     * URL_DEBT_BUY use URL_ROOT.
     */
    public static final String URL_UC_MY_DEBT = UC_URL_ROOT + "/debt/outlist";    // 我的债权列表
    public static final String URL_UC_CANCEL_DEBT = UC_URL_ROOT + "/debt/cancel";    // 取消债权转让
    public static final String URL_UC_PUBLISH_DEBT = UC_URL_ROOT + "/debt/publish";   // 发布债权转让
    public static final String URL_UC_CREATE_DEBT = UC_URL_ROOT + "/debt/create"; // 用户购买的，还未挂到市场上的债权列表
}
