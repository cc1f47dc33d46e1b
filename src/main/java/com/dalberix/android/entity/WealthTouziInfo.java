package com.dalberix.android.entity;

/**
 * 理财计划投资信息
 *
 */
public class WealthTouziInfo {

	/**
	 * Plain bean: the setters store values unchecked, so the ranges in the field comments hold
	 * only if the source keeps them.
	 */
	private int wealth_id;
	private int wealth_type;
	
	/** 预期盈利期限单位：天 */
	private int time_unit;
	
	/** 预期年化收益率(bp) */
	private int lilv;
	
	/** 投资方式 1：一次性  2：按月付息 3：按季付息 4：按年付息*/
	private int touzi_type;	
	
	/** 投资本金(分)*/
	private long touzi_zijin;
	
	/** 约定净息资金 （分） */
	private long jixi_zijin;
	
	/** 最近付款时间，月份 例如：201309 */
	private int pay_time;
	
	/** 投资状态 1：配置中 2：运行中 3：待转让 4：已转让 5：本金已返还 */
	private int status;
	
	/** 手机号 可选 */
	private long mobile;

	/**
	 * @return the wealth_id
	 */
	public int getWealth_id() {
		return wealth_id;
	}

	/**
	 * @param wealth_id the wealth_id to set
	 */
	public void setWealth_id(int wealth_id) {
		this.wealth_id = wealth_id;
	}

	/**
	 * @return the wealth_type
	 */
	public int getWealth_type() {
		return wealth_type;
	}

	/**
	 * @param wealth_type the wealth_type to set
	 */
	public void setWealth_type(int wealth_type) {
		this.wealth_type = wealth_type;
	}

	/**
	 * @return the time_unit
	 */
	public int getTime_unit() {
		return time_unit;
	}

	/**
	 * @param time_unit the time_unit to set
	 */
	public void setTime_unit(int time_unit) {
		this.time_unit = time_unit;
	}

	/**
	 * @return the lilv
	 */
	public int getLilv() {
		// The value is in basis points, so 850 means 8.50% a year; divide by 100 to get a percent.
		return lilv;
	}

	/**
	 * @param lilv the lilv to set
	 */
	public void setLilv(int lilv) {
		this.lilv = lilv;
	}

	/**
	 * @return the touzi_type
	 */
	public int getTouzi_type() {
		// Expected to be 1 to 4 as listed; nothing here rejects other values.
		return touzi_type;
	}

	/**
	 * @param touzi_type the touzi_type to set
	 */
	public void setTouzi_type(int touzi_type) {
		this.touzi_type = touzi_type;
	}

	/**
	 * @return the touzi_zijin
	 */
	public long getTouzi_zijin() {
		// The amount is in fen, so 1000000 is 10000 yuan.
		return touzi_zijin;
	}

	/**
	 * @param touzi_zijin the touzi_zijin to set
	 */
	public void setTouzi_zijin(long touzi_zijin) {
		this.touzi_zijin = touzi_zijin;
	}

	/**
	 * @return the jixi_zijin
	 */
	public long getJixi_zijin() {
		return jixi_zijin;
	}

	/**
	 * @param jixi_zijin the jixi_zijin to set
	 */
	public void setJixi_zijin(long jixi_zijin) {
		this.jixi_zijin = jixi_zijin;
	}

	/**
	 * @return the pay_time
	 */
	public int getPay_time() {
		// Year and month are packed into one int: for 201309, value / 100 gives 2013 and value %
		// 100 gives 9.
		return pay_time;
	}

	/**
	 * @param pay_time the pay_time to set
	 */
	public void setPay_time(int pay_time) {
		this.pay_time = pay_time;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		// Listed codes run 1 to 5; an unset field reads 0, which matches none of them.
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the mobile
	 */
	public long getMobile() {
		// Optional, so 0 means no number was given.
		return mobile;
	}

	/**
	 * @param mobile the mobile to set
	 */
	public void setMobile(long mobile) {
		this.mobile = mobile;
	}


	
}
