package com.dalberix.android.entity.stock;

/*
* {
* "Date": 20140102, // 日
* "Main_in": 452877398, // 主力净流入
* "r0_r_in": 306123465,\/\/ 散户净流入
* "R1_r_in": 187688956,
* "R2_r_in": 52626675,
* "R3_r_in": 94741462,
* "Main_in_p": 32.97, // 主力净流入占比
* "R0_r_in_p": 22.28, // 散户净流入占比
* "R0_r_out_p": 23.53, // 散户净流出占比
* "Main_out_p": 21.22, // 主力净流出占比
* "R0_p_svs": 13.68, // 机构占比
* "R1_p_svs": 8.39, // 法人占比
* "R2_p_svs": 2.35, // 大户占比
* "R3_p_svs": 4.23, // 散户占比
* "R0_p_turnover": 2.88, // 机换手(%)
* "R1_p_turnover": 1.58, //  法换手(%)
* "R2_p_turnover": 0.44, //  大换手(%)
* "R3_p_turnover": 0.89 //  散换手(%)
* }
* 参数：code-股票代码 date_range-时间
*/

public class StockMoneyFlow {
    public String code = "";
    /**
     * Date as yyyymmdd, e.g. 20140102, held in a long.
     */
    public long date = 0;
    public long mainIn  = 0;
    public long retailIn = 0;
    public long mainOut = 0;
    public long retailOut = 0;
    /**
     * Shares of flow are percents, e.g. 32.97 rather than 0.3297.
     */
    public float mainInP  = 0;
    public float retailInP = 0;
    public float mainOutP = 0;
    public float retailOutP = 0;
    public long r0_r_in = 0;
    public long r1_r_in = 0;
    public long r2_r_in = 0;
    public long r3_r_in = 0;
    /**
     * These are percents; in the sample they sum to 28.65, not 100.
     */
    public float r0_p_svs = 0;
    public float r1_p_svs = 0;
    public float r2_p_svs = 0;
    public float r3_p_svs = 0;
    public float r0_p_turnover = 0;
    public float r1_p_turnover = 0;
    public float r2_p_turnover = 0;
    public float r3_p_turnover = 0;
}
