/*
 * Names the tables and columns of the local SQLite database as string constants, which
 * QuDatabaseHelper uses to build the schema and CacheDao uses to query tb_json_cache.
 */
package com.dalberix.android.db;

/**
 * Changing a name here changes the SQL both classes build; an existing database only gets the new
 * schema once QuDatabaseHelper's version is raised, which drops and recreates every table.
 */
public class DB_C {
	/** 个股表 */
	public static final String TABLE_STOCK = "stock_tbl";
	/** 个股信息表 ， 纯代码和名称 */
	public static final String TABLE_STOCK_EXTRA = "stock_extra_tbl";
	
	/** 数据编号*/
	public static final String STOCK_ID = "stock_id";
	/** 股票的代码，比如：SH600070*/
	public static final String STOCK_CODE = "stock_code"; 
	/** 股票的名称，比如：浙江富润*/
	public static final String STOCK_NAME = "stock_name";
	/** 交易时间*/
	public static final String STOCK_DATE = "stock_date";
	/** 昨开收盘价*/
	public static final String STOCK_PRE_CLOSE = "stock_pre_close";
	/** 开盘价*/
	public static final String STOCK_OPEN = "stock_open";
	/** 最近价格*/
	public static final String STOCK_PRICE = "stock_price";
	/** 最高价格*/
	public static final String STOCK_HIGH = "stock_high";
	/** 最低价格*/
	public static final String STOCK_LOW = "stock_low";
	/** 涨幅*/
	public static final String STOCK_P_CHANGE = "stock_p_change";
	/** 涨幅价格*/
	public static final String STOCK_PRICE_CHANGE = "stock_price_change";
	/** 总股票数*/
	public static final String STOCK_TOTAL_SHARE = "stock_total_share";
	
	/** 数据创建时间*/
	public static final String STOCK_C_TIME = "stock_c_time";
	
	/** 表 , json string 缓存表 */
	public static final String TABLE_JSON_DATA_CACHE = "tb_json_cache";
	
	/** 缓存json数据的key*/
	public static final String CACHE_KEY = "cache_key";
	/** json数据*/
	public static final String JSON_DATA = "json_data";
	/** 当前缓存的标志*/
	public static final String FLAG = "flag";
}
