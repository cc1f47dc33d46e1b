/*
 * Site-wide investment totals in fen plus the number of investing users.
 */
package com.dalberix.android.entity.index;

public class InvestSummary {

	/** 总配量（分） */
	public long total_fund;

	/** 总添加收益（分） */
	public long totol_lixi;

	/** 总投资用户数 */
	public int human;
	
	public int ts;
	
	public InvestSummary()
	{
		
	}
}
