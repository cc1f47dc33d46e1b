/*
 * Turns Unix timestamps in seconds into display strings and computes a period end date, all in the
 * device's default time zone. isTimeStampToday is the exception: it reads its argument as
 * milliseconds.
 */
package com.dalberix.library.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	/** 时间戳->日期(yyyy-MM-dd) */
	public static String formatTime(long ptime) {
		return formatTime(ptime, null);
	}

	/** 时间戳->日期(指定格式) */
	public static String formatTime(long ptime, String format) {

		String date_reg = "yyyy-MM-dd";
		if (format != null)
			date_reg = format;
		SimpleDateFormat df = new SimpleDateFormat(date_reg);
		// Seconds are scaled to milliseconds; a null format falls back to yyyy-MM-dd.
		return df.format(new Date(((long) ptime) * 1000));
	}

	/**
	 * 时间戳格式化，如 刚刚，3分钟前，1小时前
	 */
	public static String timeAgo(long ptime) {
		long etime = new Date().getTime() / 1000;
		etime = etime - ptime;
		// Zero or negative elapsed seconds, as with future timestamps, give the first fixed
		// string.
		if (etime < 1) {
			return "刚刚";
		}
		// Units run from largest to smallest, using 360-day years and 30-day months, and the first
		// whole count wins. 7200 seconds gives 2 with the hour suffix; 90 seconds gives 1 with the
		// minute suffix.
		int[] units = { 3600 * 24 * 30 * 12, 3600 * 24 * 30, 3600 * 24 * 7, 3600 * 24, 3600, 60, 1 };
		String[] descs = { "年前", "个月前", "周前", "天前", "小时前", "分钟前", "秒前" };
		for (int i = 0; i < units.length; i++) {
			int unit = units[i];
			String str = descs[i];
			long d = etime / unit;
			if (d >= 1) {
				return d + str;
			}
		}
		return "未知时间";
	}

	/**
	 * 获取当前时间 "HH:mm"
	 */
	public static String getCurrentTime() {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 一个月后的前一天 ctime: 3月5日 结果为：4月4日
	 */
	public static long nextMonthDay(long ctime, int time_unit) {
		// The result is in seconds, or 0 if formatting or parsing throws.
		long result = 0;
		try {

			String date_reg = "MMdd";
			String full_reg = "yyyyMMdd";
			SimpleDateFormat full_df = new SimpleDateFormat(full_reg);
			SimpleDateFormat df = new SimpleDateFormat(date_reg);
			String cur_date = df.format(new Date(ctime * 1000));
			ArrayList<String> month_2 = new ArrayList<String>();

			month_2.add("0131");
			month_2.add("0201");
			month_2.add("0202");
			// With time_unit 1, the dates Jan 31 to Feb 2 map to midnight on Mar 1 of the same
			// year.
			if (time_unit == 1 && month_2.contains(cur_date)) {
				String cur_year = full_df.format(new Date(ctime * 1000)).substring(0, 4);
				String full = cur_year + "0301"; // 1月31日至2月2日，直接返回3月1号

				result = full_df.parse(full).getTime() / 1000;
			} else {
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date(ctime * 1000));
				// Otherwise it moves one month forward and one day back, whatever time_unit is,
				// and keeps the time of day. Calendar clamps month ends, so Jan 30 becomes Feb 28
				// and then Feb 27 in a non-leap year.
				cal.add(Calendar.MONTH, 1);
				cal.add(Calendar.DATE, -1);
				result = cal.getTime().getTime() / 1000;
			}
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}

	// 判断是不是今天的时间戳
	public static boolean isTimeStampToday(long t) {
		// 当前时间戳(毫秒)
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String today = df.format(new Date(System.currentTimeMillis()));
		// t is read as milliseconds, and both days are compared as yyyy-MM-dd strings.
		String s_t = df.format(new Date(t));
		if (today.equals(s_t)) {
			return true;
		} else {
			return false;
		}
	}
}
