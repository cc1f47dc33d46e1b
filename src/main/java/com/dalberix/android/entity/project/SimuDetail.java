/*
 * Bundles a project's SimuInfo with its owner's brief user info and client-side minimum and
 * maximum investment amounts.
 */
package com.dalberix.android.entity.project;

import com.dalberix.android.entity.user.UserBriefInfo;

public class SimuDetail {

	
	public SimuInfo simu_info = null;
	public UserBriefInfo user_info = null;
	
	/** 客户端计算ketou zi'jin */
	public long touzi_amount_max = 0;
	
	/** 客户端运行中配资 使用 */
	public long touzi_amount_min = 0;
	
	
}
