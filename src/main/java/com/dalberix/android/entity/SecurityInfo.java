/*
 * Combines auth, security and user objects behind null-guarded reads. Each accessor checks whether
 * auth_info or security is null and then returns false, 0 or "" instead of failing. Otherwise it
 * returns the held object's field or method result.
 */
package com.dalberix.android.entity;

import com.dalberix.android.entity.user.UserInfo;

/**
 * 用户信息安全类
 */
public class SecurityInfo
{
	public AuthInfo auth_info = null;// 验证信息
	
	public SecuritySummary security = null;// 安全信息
	
	public UserInfo user_info = null;// 用户信息
	
	public long user_id = 0;// 用户ID
	
	public boolean isNameAuthed()// 是否已实名认证
	{
		return auth_info == null ? false : auth_info.isNameAuthed(); 
	}
	
	public boolean isIDAuthSubmitted()// 身份认证信息是否已提交
	{
		return auth_info == null ? false : auth_info.isIDAuthSubmited(); 
	}
	
	public boolean isIDAuthed()// 身份认证是否已通过
	{
		return auth_info == null ? false: auth_info.isIDAuthPassed();
	}
	
	public long getMobile()// 手机号码
	{
		// Returns 0 when auth_info is null, so a missing mobile and a stored 0 look the same to
		// callers.
		return auth_info == null ? 0 : auth_info.mobile; 
	}
	
	public boolean isDrawPasswordSet()// 是否已设置提现密码
	{
		// Any draw_pwd_set above 0 counts as set; 0 or a negative value counts as not set.
		return auth_info == null ? false : auth_info.draw_pwd_set > 0; 
	}
	
	public int getSecurityLevel()// 安全等级
	{
		return security == null ? 0: security.level;
	}
	
	public int getSecurityScore()// 安全分值
	{
		return security == null ? 0: security.score;
	}
	
	public String getSecurityNote()// 用户安全指导
	{
		return security == null ? "" : security.note;
	}
	
	public String getName()// 姓名
	{
		return auth_info == null ? "" : auth_info.getName();
	}
	
	public String getID()// 身份证号
	{
		return auth_info == null ? "" : auth_info.getID();
	}
}
