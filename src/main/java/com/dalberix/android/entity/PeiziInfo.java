/*
 * Holds one funding record as plain values: a status drawn from the seven STATUS constants, plus
 * amounts, rates, thresholds, ids and time stamps. Each private field has a getter and setter that
 * read or write it with no checks, and nothing here is derived. A fresh object holds 0 in every
 * int field and null in name until its setters run.
 */
package com.dalberix.android.entity;

/**
 * 配资详情信息
 * 
 */
public class PeiziInfo {
	/**
	 * These codes run from 0 to 6 with the same values as the matching constants in UCPeiziInfo.
	 * STATUS_UNPAY is 0, which is also the int default, so an object whose status was never set
	 * reads as unpaid.
	 */
	public static final int STATUS_UNPAY = 0;
	public static final int STATUS_CHECKING = 1;//审核中
	public static final int STATUS_FUNDING = 2;// 融资中
	public static final int STATUS_PREPARE_ACCOUNT = 3;//开户中
	public static final int STATUS_TRADING = 4;//交易中
	public static final int STATUS_BILLING = 5;//结算中
	public static final int STATUS_FINISHED = 6;//已结算
	
	/**
	 * This is the only reference-typed field, and it stays null until setName is called.
	 */
	private String name;
	private int benjin;
	private int caopan_zijin;
	private int ctime;
	private int fundingfinish_time;
	private int fuwu_feilv;
	private int gaojingxian;
	private int gender;
	private int ketou_zijin;
	private int lilv;
	private int lixi_feilv;
	private int peizi_id;
	private int peizi_type;
	private int peizi_zijin;
	private int pingcangxian;
	private int pre_peizi_id;
	private int pubtime;
	private int real_trade_date;
	private int start_trade_date;
	private int end_trade_date;
	private int status;
	private int time_unit;
	private int user_id;
	
	
	/**
	 * These start and end trade date accessors come before the constructors but follow the same
	 * pattern. There is no check that the start comes before the end.
	 */
	public int getStart_trade_date() {
		return start_trade_date;
	}

	public void setStart_trade_date(int start_trade_date) {
		this.start_trade_date = start_trade_date;
	}

	public int getEnd_trade_date() {
		return end_trade_date;
	}

	public void setEnd_trade_date(int end_trade_date) {
		this.end_trade_date = end_trade_date;
	}

	/**
	 * Leaves every field at its default, which for status means STATUS_UNPAY.
	 */
	public PeiziInfo(){}
	
	/**
	 * Sets only status, and every other field keeps its default. For example, new
	 * PeiziInfo(STATUS_TRADING) gives status 4 with every amount 0.
	 */
	public PeiziInfo(int status){
		this.status = status;
	}

	public int getBenjin() {
		return benjin;
	}

	public void setBenjin(int benjin) {
		this.benjin = benjin;
	}

	public int getCaopan_zijin() {
		return caopan_zijin;
	}

	public void setCaopan_zijin(int caopan_zijin) {
		this.caopan_zijin = caopan_zijin;
	}

	public int getCtime() {
		return ctime;
	}

	public void setCtime(int ctime) {
		this.ctime = ctime;
	}

	public int getFundingfinish_time() {
		return fundingfinish_time;
	}

	public void setFundingfinish_time(int fundingfinish_time) {
		this.fundingfinish_time = fundingfinish_time;
	}

	public int getFuwu_feilv() {
		return fuwu_feilv;
	}

	public void setFuwu_feilv(int fuwu_feilv) {
		this.fuwu_feilv = fuwu_feilv;
	}

	public int getGaojingxian() {
		return gaojingxian;
	}

	public void setGaojingxian(int gaojingxian) {
		this.gaojingxian = gaojingxian;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getKetou_zijin() {
		return ketou_zijin;
	}

	public void setKetou_zijin(int ketou_zijin) {
		this.ketou_zijin = ketou_zijin;
	}

	public int getLilv() {
		return lilv;
	}

	public void setLilv(int lilv) {
		this.lilv = lilv;
	}

	public int getLixi_feilv() {
		return lixi_feilv;
	}

	public void setLixi_feilv(int lixi_feilv) {
		this.lixi_feilv = lixi_feilv;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPeizi_id() {
		return peizi_id;
	}

	public void setPeizi_id(int peizi_id) {
		this.peizi_id = peizi_id;
	}

	public int getPeizi_type() {
		return peizi_type;
	}

	public void setPeizi_type(int peizi_type) {
		this.peizi_type = peizi_type;
	}

	public int getPeizi_zijin() {
		return peizi_zijin;
	}

	public void setPeizi_zijin(int peizi_zijin) {
		this.peizi_zijin = peizi_zijin;
	}

	public int getPingcangxian() {
		return pingcangxian;
	}

	public void setPingcangxian(int pingcangxian) {
		this.pingcangxian = pingcangxian;
	}

	public int getPre_peizi_id() {
		return pre_peizi_id;
	}

	public void setPre_peizi_id(int pre_peizi_id) {
		this.pre_peizi_id = pre_peizi_id;
	}

	public int getPubtime() {
		return pubtime;
	}

	public void setPubtime(int pubtime) {
		this.pubtime = pubtime;
	}

	public int getReal_trade_date() {
		return real_trade_date;
	}

	public void setReal_trade_date(int real_trade_date) {
		this.real_trade_date = real_trade_date;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Accepts any int, including values outside 0 to 6, so nothing here keeps status within the
	 * STATUS constants.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getTime_unit() {
		return time_unit;
	}

	public void setTime_unit(int time_unit) {
		this.time_unit = time_unit;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	
}
