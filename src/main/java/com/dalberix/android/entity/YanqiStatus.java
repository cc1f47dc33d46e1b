/*
 * Pairs a peizi_id with its status text, defaulting to 0 and empty, both read through plain
 * getters.
 */
package com.dalberix.android.entity;

/**
 * 点击未还款后弹出块
 *
 */
public class YanqiStatus {

	public long peizi_id = 0;
	public String status_text = "";
	
	public YanqiStatus()
	{
		
	}
	
	public long getPeiziId()
	{
		return peizi_id;
	}
	
	public String getStatusText()
	{
		return status_text;
	}

}
