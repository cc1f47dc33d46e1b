/*
 * One investor's entry for a product as public fields. mobile is a String here, while TouziInfo
 * keeps mobile as a long.
 */
package com.dalberix.android.entity;

/**
 * 理财产品投资详情信息
 */
public class WealthInvestInfo
{
	public long wealth_id;
	public String nickname;
	public String mobile;
	public String avatar; 
	public long touzi_zijin;
	public long jixi_zijin; 
	public long pay_time;
	public int status;
	public int time_unit; 
	public int wealth_type;
	public int touzi_type;// 投资类型
	public int lilv;// 预期收益利率（理财）
	public int expect_lilv;// 预期利率
}
