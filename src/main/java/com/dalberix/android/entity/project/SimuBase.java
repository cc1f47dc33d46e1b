/*
 * Minimal project identity: id, title and picture URL, defaulted to 0 and empty, and extended by
 * SimuInfo.
 */
package com.dalberix.android.entity.project;

public class SimuBase {
	
	/** 项目id */
	public long simu_id = 0;
	
	/** 标题 */
	public String title = "";
	
	/** 图片链接 */
	public String pic_url = "";

}
