/*
 * Holds one investment record for the funding detail list as private fields with plain getters and
 * setters, with no checks or derived values. mobile is the only long; every other field is an int,
 * and all read 0 until set.
 */
package com.dalberix.android.entity;

/**
 * 投资信息，配资详情列表用
 *
 */
public class TouziInfo {
	private int peizi_id;
	private int pay_time;
	private long mobile;
	private int touzi_zijin;
	private int peizi_type;
	private int touzi_income;
	private int touzi_user_id;
	private int is_auto;
	private int pre_touzi_id;

	/**
	 * The touzi_user_id and touzi_income accessors are interleaved rather than grouped, but each
	 * reads or writes only its own field.
	 */
	public int getTouzi_user_id() {
		return touzi_user_id;
	}

	public int getTouzi_income() {
		return touzi_income;
	}

	public void setTouzi_income(int touzi_income) {
		this.touzi_income = touzi_income;
	}

	public void setTouzi_user_id(int touzi_user_id) {
		this.touzi_user_id = touzi_user_id;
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

	public int getTouzi_zijin() {
		return touzi_zijin;
	}

	public void setTouzi_zijin(int touzi_zijin) {
		this.touzi_zijin = touzi_zijin;
	}

	public int getPay_time() {
		return pay_time;
	}

	public void setPay_time(int pay_time) {
		this.pay_time = pay_time;
	}

	public long getMobile() {
		return mobile;
	}

	public void setMobile(long mobile) {
		this.mobile = mobile;
	}

	/**
	 * is_auto is an int, not a boolean, so callers decide which values count as on.
	 */
	public int getIs_auto() {
		return is_auto;
	}

	public void setIs_auto(int is_auto) {
		this.is_auto = is_auto;
	}

	public int getPre_touzi_id() {
		return pre_touzi_id;
	}

	public void setPre_touzi_id(int pre_touzi_id) {
		this.pre_touzi_id = pre_touzi_id;
	}
	
}
