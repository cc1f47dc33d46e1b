package com.dalberix.android.entity.project;

/**
 * touzi_type uses 1 and 2, so the default 0 means it was never set.
 */
public class SimuTouziInfo {
	
	/** 投资用户id */
	public long touzi_user_id = 0;
	
	/** 投资资金（分） */
	public long touzi_zijin = 0;
	
	/** 第一次支付时间 */
	public int pay_time = 0;
	
	/** 投资类型 2 认筹  1 做抵押 */
	public int touzi_type = 0;
	
	/** 预期收益 */
	public long expect_income = 0;
	
	/** 更新时间 */
	public int updtime = 0;
	
	/** 性别 */
	public int gender = 0;
	
	public String avatar = "";
	public String nickname = "";
	

}
