package com.dalberix.android.entity.stock;

public class IndustryInfo {
	/**
	 * These fields have no initializers: strings start null and numbers 0.
	 */
	public String code; /* 板块id，例如：BK1",*/
	public float changepercent;    /* 涨幅",*/
	public float trade;            /* 均价",*/
	public float changeprice;     /*涨跌额,*/
	public long volume;          /*交易量-股*/
	public long amount;       /* 交易金额-元",*/
	public int count;             /*股票数 ",*/
	public String name;          /* 板块名称",*/
	public String sname;    /*表示板块简称 ",*/
	public int number;      /*个数 ",*/
	public float schangepercent;  /*个股涨跌 ",*/
	public float schangeprice;    /*个股价格",*/
	public float strade;          /*均价*/
	public String symbol;            /*上证医药 ",*/
}
