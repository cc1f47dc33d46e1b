/*
 * Detail view of one peizi record, grouping the record itself, its investments, and the owner's
 * auth and user info behind getters and setters.
 */
package com.dalberix.android.entity;

import com.dalberix.android.entity.user.UserInfo;

import java.util.ArrayList;

public class PeiziDetailInfo
{
	/**
	 * These fields are package-private, so classes in this package can read them without the
	 * getters; all start as null.
	 */
	PeiziInfo peizi_info; 
	ArrayList<TouziInfo> touzi_info;
	AuthInfo user_auth_info;
	UserInfo user_info;
	
	public AuthInfo getUser_auth_info()
	{
		return user_auth_info;
	}
	
	public void setUser_auth_info(AuthInfo user_auth_info)
	{
		this.user_auth_info = user_auth_info;
	}
	
	public PeiziInfo getPeizi_info()
	{
		return peizi_info;
	}

	public void setPeizi_info(PeiziInfo peizi_info)
	{
		this.peizi_info = peizi_info;
	}

	public ArrayList<TouziInfo> getTouzi_info()
	{
		return touzi_info;
	}

	public void setTouzi_info(ArrayList<TouziInfo> touzi_info)
	{
		this.touzi_info = touzi_info;
	}

	public UserInfo getUser_info()
	{
		return user_info;
	}

	public void setUser_info(UserInfo user_info)
	{
		this.user_info = user_info;
	}
}
