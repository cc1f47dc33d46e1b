/*
 * A project's subscription list with the total count and total amount in fen.
 */
package com.dalberix.android.entity.project;

import java.util.ArrayList;

public class SimuTouziList {

	/** 总认购个数 */
	public int total_count = 0;
	
	/** 总购买金额 （分）*/
	public long total_amount = 0;
	
	/** 认购列表 */
	public ArrayList<SimuTouziInfo> touzi_list;
	
}
