package com.dalberix.android.entity.user;

/**
 * 用户个人信息
 */
public class UserInfo extends UserBriefInfo {
/*
 * 信息不全的话，个人页面（提现、身份验证、高级认证）不刷新，
 * 现有信息包括:
user_id	long	用户id
user_name	string	用户姓名
gender	int	性别
nickname	string	昵称
mobile	string	手机号
id_photo_front	string	身份证正面
id_photo_back	string	身份证背面
id_head_photo	string	手持身份证照片
pwd_set	int	用户密码是否设置: 0:未设置, 1:已设置
qq_number	string	qq号
auto_lixi	int	是否自动领取利息：0:不自动，1:自动
ctime	int	注册时间(unix_timestamp)
total_peizi_amount	long	累计配资金额(分)
total_touzi_amount	long	累计投资金额(分)
avatar	string	头像URL
 */
	public String user_name = "";
	/**
	 * Text fields start as empty strings rather than null.
	 */
	public String id_photo_front = "";	//正面照片URL
	public String id_photo_back = "";	//反面照片URL
	public String id_head_photo = "";	//手持身份证照片
	public int pwd_set = 0;	//密码是否设置: 0:未设置, 1:已设置
	public String qq_number = "";	//QQ号
	public int auto_lixi = 0;	//是否自动领取利息:0，不自动，1：自动领取
	public long total_peizi_amount = 0;	//累计配资金额(分)
	public long total_touzi_amount = 0;	//累计投资金额(分)

	/**
	 * The social counters are all zero until assigned.
	 */
	public int fans_count = 0;
	public int follow_count = 0;
	public int topic_count = 0;
	public int zixuan_count = 0;
	
	/**
	 * A unix timestamp held in an int, so it counts seconds, not milliseconds, which would
	 * overflow.
	 */
	public int ctime = 0;
}
