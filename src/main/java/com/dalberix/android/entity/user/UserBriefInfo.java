package com.dalberix.android.entity.user;

public class UserBriefInfo {
/*
user_id	long	用户id
gender	int	性别，0：女，1：男
nickname	string	昵称
mobile	string	手机，例如：138****0000
avatar	string	用户头像URL
*/
	public static final String USER_NICK_NAME = "NICK_NAME"; //个人昵称

	public long user_id = 0;
	/**
	 * -1 is neither value in the header's 0/1 scheme, so it marks a gender not given.
	 */
	public int gender = -1;
	public String nickname = "";
	public String mobile = "";
	public String avatar = "";
	public String desc = "";
	
	/**
	 * A null, blank or masked number such as 138****0000 gives 0. Any other text is parsed as a number.
	 */
	public long getMobileLong() {
		if (null == mobile || mobile.trim().length() == 0 || mobile.contains("*"))
			return 0L;
		else
			return Long.parseLong(mobile);
	}
}
