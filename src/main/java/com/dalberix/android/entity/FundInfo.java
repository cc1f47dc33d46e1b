package com.dalberix.android.entity;

/**
 * 资金明细
 */
public class FundInfo {

	/** 说明 */
	private String desc;

	/** 时间 */
	private long ctime;

	/** 关联的配资单号 */
	private String peizi_id;

	/** 金额（分），收入为正，支出为负 */
	private long money;

	/** 账户余额（分） */
	private long acc_balance;

	public String getDesc() {
		return desc;
	}

	public long getCtime() {
		return ctime;
	}

	public String getPeizi_id() {
		return peizi_id;
	}

	public long getMoney() {
		return money;
	}

	public long getAcc_balance() {
		return acc_balance;
	}
}
