/*
 * One booking on a project: who booked, the amount, creation time, and profile fields for display.
 */
package com.dalberix.android.entity.project;

public class SimuBookInfo {

	/** 用户id，判断是否认筹 */
	public long user_id = 0;
	
	/** 项目ID */
	public long simu_id = 0;
	
	/** 认筹金额 */
	public long amount = 0;
	
	/** 创建时间，显示XX00:00认筹 */
	public int ctime = 0;
	
	public String nickname = "";
	public String avatar = "";
	public int gender = 0;
}
