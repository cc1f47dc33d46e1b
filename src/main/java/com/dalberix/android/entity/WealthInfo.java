/*
 * Holds one wealth product as private fields with plain getters and setters, with no checks or
 * derived values. Every int and long reads 0 and each String reads null until set.
 */
package com.dalberix.android.entity;

/**
 * 理财信息
 * 
 */
public class WealthInfo {
	/**
	 * The value 100 lies outside the 0 and 1 listed for status. The field is public static but not
	 * final, so any code can reassign it.
	 */
	public static int STATUS_BOOKING = 100;

	private int wealth_id;	//理财ID
	private String name;	//理财产品名称
	private long total_amount;	//理财总金额(元/100)
	private long balance_amount;	//理财金额余额
	private int lilv;	//年化利率(千分比)
	private int time_unit;	//理财期限(天或月)
	/**
	 * The 1, 2 and 3 product codes match the values of WEALTH_TYPE_NORMAL, WEALTH_TYPE_T0 and
	 * WEALTH_TYPE_QFITS in UCWealthTouziInfo.
	 */
	private int wealth_type;	//理财产品类型：1基础产品2 T0产品3临门一脚产品
	private int debt_type;	//债权债务状态：1无债权债务2有债权3有债务
	/**
	 * setStatus accepts any int, so nothing keeps status to these codes or to STATUS_BOOKING.
	 */
	private int status;	//状态：0筹集中,1还款中
	private String memo;	//广告
	private int ctime;
	private int pubtime;
	private int fulltime;	//理财筹集满计息开始的时间
	private int effecttime;
	private int endtime;	//到期日
	private int updtime;
	private int expect_lilv;	// 预期利率
	/**
	 * Its accessors keep this spelling, getIsFirstBefore and setIsFirstBefore, unlike the
	 * underscore style of the other accessor names.
	 */
	private int isFirstBefore;// 是否显示在第一位或之后


	/**
	 * The expect_lilv and isFirstBefore accessors come before the others but work the same way,
	 * reading or writing one field.
	 */
	public int getExpect_lilv() {
		return expect_lilv;
	}
	public void setExpect_lilv(int expect_lilv) {
		this.expect_lilv = expect_lilv;
	}
	public int getIsFirstBefore() {
		return isFirstBefore;
	}
	public void setIsFirstBefore(int isFirstBefore) {
		this.isFirstBefore = isFirstBefore;
	}
	public int getWealth_id() {
		return wealth_id;
	}
	public void setWealth_id(int wealth_id) {
		this.wealth_id = wealth_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(long total_amount) {
		this.total_amount = total_amount;
	}
	public long getBalance_amount() {
		return balance_amount;
	}
	public void setBalance_amount(long balance_amount) {
		this.balance_amount = balance_amount;
	}
	public int getLilv() {
		return lilv;
	}
	public void setLilv(int lilv) {
		this.lilv = lilv;
	}
	public int getTime_unit() {
		return time_unit;
	}
	public void setTime_unit(int time_unit) {
		this.time_unit = time_unit;
	}
	public int getWealth_type() {
		return wealth_type;
	}
	public void setWealth_type(int wealth_type) {
		this.wealth_type = wealth_type;
	}
	public int getDebt_type() {
		return debt_type;
	}
	public void setDebt_type(int debt_type) {
		this.debt_type = debt_type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public int getCtime() {
		return ctime;
	}
	public void setCtime(int ctime) {
		this.ctime = ctime;
	}
	public int getPubtime() {
		return pubtime;
	}
	public void setPubtime(int pubtime) {
		this.pubtime = pubtime;
	}
	public int getFulltime() {
		return fulltime;
	}
	public void setFulltime(int fulltime) {
		this.fulltime = fulltime;
	}
	public int getEffecttime() {
		return effecttime;
	}
	public void setEffecttime(int effecttime) {
		this.effecttime = effecttime;
	}
	public int getEndtime() {
		return endtime;
	}
	public void setEndtime(int endtime) {
		this.endtime = endtime;
	}
	public int getUpdtime() {
		return updtime;
	}
	public void setUpdtime(int updtime) {
		this.updtime = updtime;
	}
	


}
