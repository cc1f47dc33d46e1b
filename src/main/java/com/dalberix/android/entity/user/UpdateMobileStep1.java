/*
 * Carries a user id and mobile number for a mobile-change step.
 */
package com.dalberix.android.entity.user;

/**
 * 修改用户手机号第一步
 */
public class UpdateMobileStep1 {
	public long user_id;
	public String mobile;
}
