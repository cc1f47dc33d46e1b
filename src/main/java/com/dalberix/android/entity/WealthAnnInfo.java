/*
 * Plain public fields for one product announcement, with no methods or set defaults.
 */
package com.dalberix.android.entity;

/**
 * 产品公告信息
 */
public class WealthAnnInfo
{
	public long project_id;
	public String title;
	public String content;
	public int ctime;
}
