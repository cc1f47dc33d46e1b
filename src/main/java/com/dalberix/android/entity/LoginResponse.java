/*
 * Holds the login result: a QT string, the mobile number and the user id. Defaults are an empty
 * string and zeros.
 */
package com.dalberix.android.entity;

public class LoginResponse
{
	private String sQTString = "";
	private long lMobile = 0;
	private long lUserId = 0;
	
	public void setQTString(String sQT)
	{
		sQTString = sQT;
	}
	
	public String getQTString()
	{
		return sQTString;
	}
	
	public void setMobile(long lMobile)
	{
		this.lMobile = lMobile;
	}
	
	public long getMobile()
	{
		return lMobile;
	}
	
	public long getUserId()
	{
		return lUserId;
	}
	
	public void setUserId(long lUserId)
	{
		this.lUserId = lUserId;
	}
}
