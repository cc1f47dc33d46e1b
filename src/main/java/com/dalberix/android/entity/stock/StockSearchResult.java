/*
 * Search hit that adds pinyin and four market flags to the base code and name, and asks
 * PortfolioManager whether the code is in the portfolio.
 */
package com.dalberix.android.entity.stock;

import com.dalberix.android.manager.stock.PortfolioManager;

public class StockSearchResult extends StockBase{
	private String pinyin;
    /**
     * These flags are ints defaulting to 0, while StockDealInfo keeps is_zxb, is_cyb and is_hs300
     * as booleans.
     */
    private int is_tp;
    private int is_zxb;
    private int is_cyb;
    private int is_hs300;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

    public int getIs_tp() {
        return is_tp;
    }

    public void setIs_tp(int is_tp) {
        this.is_tp = is_tp;
    }

    public int getIs_zxb() {
        return is_zxb;
    }

    public void setIs_zxb(int is_zxb) {
        this.is_zxb = is_zxb;
    }

    public int getIs_cyb() {
        return is_cyb;
    }

    public void setIs_cyb(int is_cyb) {
        this.is_cyb = is_cyb;
    }

    public int getIs_hs300() {
        return is_hs300;
    }

    public void setIs_hs300(int is_hs300) {
        this.is_hs300 = is_hs300;
    }

    public boolean getIs_zixuan() {
        // Not stored; each call queries PortfolioManager with the current code.
        return PortfolioManager.isStockInPortfolio(code);
    }

    public StockSearchResult() {

    }

    /**
     * Copies only code and name; pinyin stays null and every flag stays 0.
     */
    public StockSearchResult(StockBase mbase) {
        this.code = mbase.code;
        this.name = mbase.name;
    }
}
