/*
 * Follower record: brief user profile fields plus an ftime follow-time value.
 */
package com.dalberix.android.entity.user;

/**
 * 用户粉丝信息
 */
public class FollowerInfo extends UserBriefInfo {
	public int ftime = 0;	//关注时间
}
