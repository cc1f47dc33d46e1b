/*
 * Turns stored integer rates, amounts and periods into display text, and masks phone and account
 * numbers with stars built by str_repeat. peizi_type 1 and 2 choose the wording; any other type
 * gives empty text.
 */
package com.dalberix.library.utils;

import java.text.DecimalFormat;

/**
 * Peizi相关数值转换工具类
 */
public class PeiziUtils {
	// 年利率
	public static String toYearLilv(int peizi_lilv, int peizi_type) {

		String result = "";

		if (peizi_type == 1) {
			result = "20%";
		} else if (peizi_type == 2) {

			// peizi_lilv times 12 over 100, so 150 gives 18.0. The default-locale number format
			// then turns that into "18" before "%" is appended.
			Double yearlilv = peizi_lilv * 12.0 / 100;
			
			new DecimalFormat("##.00%");
			result = DecimalFormat.getInstance().format(yearlilv)+"%";
		}
		return result;
	}

	// 配资收益
	public static int calPeiziBenefit(int peizi_zijin, int peizi_lilv, int time_unit) {
		// The per-unit amount is truncated to int before the multiply. Amount 100000 at rate 150
		// gives 1500 per unit, so three units give 4500.
		int ret = (int) (((double) peizi_lilv *0.01 * peizi_zijin)/100) * time_unit;
		return ret;
	}

	// 时长
	public static String toPeriodStr(int time_unit, int peizi_type) {
		if (peizi_type == 1) {
			return time_unit + "交易日";
		} else if (peizi_type == 2) {
			return time_unit + "个月";
		}
		return "";
	}

	// 屏蔽掉手机号码尾号
	public static String encryMobileTail(long val) {
		String _tmp = String.valueOf(val);
		// Needs at least 7 digits, otherwise substring throws.
		String ret = _tmp.substring(0, 7) + "****";
		return ret;
	}

	// 屏蔽掉中间的手机号码
	public static String encryMobileMiddle(long val, int star_num) {
		String str_mobile = String.valueOf(val);
		// Keeps three leading and two trailing digits, using 6 stars when star_num is not
		// positive. Fewer than three digits throws.
		return star_num > 0 ? str_mobile.substring(0, 3)
				+ str_repeat("*", star_num)
				+ str_mobile.substring(str_mobile.length() - 2) : str_mobile
				.substring(0, 3)
				+ str_repeat("*", 6)
				+ str_mobile.substring(str_mobile.length() - 2);
	}

	// 字符反复
	public static String str_repeat(String str, int count) {
		// A count of zero or less returns the empty string.
		String ret = "";
		for (int i = 0; i < count; i++) {
			ret += str;
		}
		return ret;
	}
	
	public static String maskBankAccount(String account, int star_num){
		// Non-positive star_num becomes 3, so the output is the first two characters, the stars
		// and the last two. "6222021234" with 3 gives "62***34".
		if(star_num <=0) star_num = 3;
		int len = account.length();
		if(star_num>0)
			account = account.substring(0,2)+str_repeat("*",star_num)+account.substring(account.length()-2);
		else{
			if(len>=12){
				account = account.substring(0,4)+str_repeat("*",len-8)+account.substring(account.length()-4);
			}
			else
				account = account.substring(0,2)+str_repeat("*",len-4)+account.substring(account.length()-2);
		}
		return account;
	}
}
