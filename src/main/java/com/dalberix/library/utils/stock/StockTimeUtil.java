/*
 * Maps clock times onto the trading session and formats dates. Morning trading runs from 9:30 to
 * 11:30 and afternoon trading from 13:00 to 15:00. minuteToIndex folds both sessions into one
 * array index from 0 to 242. isTradingTime tests a given or current time against these windows,
 * and getMillisToTradingOpen builds on it to report the time left before the next opening. Date
 * strings use yyyyMMdd in the default time zone.
 */
package com.dalberix.library.utils.stock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StockTimeUtil {
	/***
	 * 分时点时间转换为数组index
	 * @param minuteTime 输入格式 930 1325=13:25
	 */
	public static int minuteToIndex(int minuteTime) {
		int index = 0;
		// Worked indexes: 1025 gives 60*1-5=55, 1130 gives 120, the lunch break gives 121, 1325
		// gives 121+25=146 and 1500 gives 241.
		if (minuteTime <= 930) {//开始第一分钟
			index = 0;
		} else if (minuteTime <= 1130) {
			//931开始
			index = 60 * (minuteTime / 100 - 9) + (minuteTime % 100 - 30);
		} else if (minuteTime <= 1300) {
			index = 121;
		} else if (minuteTime <= 1500) {
			//13:01开始
			index = 60 * (minuteTime / 100 - 13) + 121 + minuteTime % 100;
		} else {
			//超出时间区间
			index = 242;
		}
		return index;
	}

	/**
	 * 将long型日期转换为字符串
	 * 默认返回yyyyMMdd格式
	 * @param timeValueInMillis
	 * @return
	 */
	public static String getDateString(long timeValueInMillis) {
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date(timeValueInMillis);
		return dataFormat.format(date);
	}

	//默认格式 yyyyMMdd
	public static String getTodayString() {
		return getDateString(System.currentTimeMillis());
	}
	/**
	 * 获取几天前的日期
	 * @param nDaysBefore 相对于baseDateMills的天数
	 * @return
	 */
	public static String getBeforeDateString(long baseDateMills, int nDaysBefore) {
		// Days are taken as fixed 86,400,000 ms spans, and a negative count moves the date
		// forward.
		return getDateString(baseDateMills - 86400000L * nDaysBefore);
	}
	/**
	 * 获取几天前的日期
	 * @param nDaysBefore 相对于今天的日期
	 * @return
	 */
	public static String getBeforeTodayDateString(int nDaysBefore) {
		return getBeforeDateString(System.currentTimeMillis(), nDaysBefore);
	}

	/**
	 *
	 * @param extendMin 扩展时间 输入1包含11:31
	 * @return
	 */
	public static boolean isTradingTime(long specialTimeMills, int extendMin) {
		boolean result = false;
		Calendar calendar = Calendar.getInstance();
		// A value of zero or below keeps the current time.
		if(specialTimeMills > 0){
			//输入测试参数 0是当前时间
			calendar.setTimeInMillis(specialTimeMills);
		}
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// do/while(false) is a breakable block: the first matching check settles the result.
		// Seconds are ignored, and extendMin stretches both closes, so with 1 both 11:31 and 15:01
		// count as trading.
		do {
			if (hour < 9) {
				break;
			}
			if (hour == 9 && minute < 30) {
				break;
			}
			if (hour < 11) {
				result = true;
				break;
			}
			if (hour == 11 && minute <= 30 + extendMin) {
				result = true;
				break;
			}
			if (hour < 13) {
				break;
			}
			if (hour < 15) {
				result = true;
				break;
			}
			if (hour == 15 && minute <= extendMin) {
				result = true;
				break;
			}
		} while (false);
		return result;
	}

	/**
	 * 返回值大于0表示距离开盘时间(毫秒): receiver时间和当前时间的距离
	 * -1: 当前是在交易时间中
	 * -2：已经收盘
	 * @return
	 */
	public static long getMillisToTradingOpen() {
		// This covers 9:30 to 11:30 and 13:00 to 15:00 inclusive, so 15:00 itself returns -1 here
		// rather than -2.
		if (isTradingTime(0, 0)) {
			//在交易时间内
			return -1;
		}
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		//15:00以后
		if (hour >= 15) {
			return -2;
		}
		//9:30以后
		if (hour >= 9 && ((hour != 9) || minute > 30)) {
			//13:00之前
			if (hour < 13) {
				//设置为当日 13:00
				calendar.set(Calendar.HOUR_OF_DAY, 13);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				// During the lunch break the result is the time until 13:00 today.
				return calendar.getTimeInMillis() - System.currentTimeMillis();
			}
		} else {
			//设置当天9:30
			calendar.set(Calendar.HOUR_OF_DAY, 9);
			calendar.set(Calendar.MINUTE, 30);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// Before the morning open the result is the time until 9:30 today.
			return calendar.getTimeInMillis() - System.currentTimeMillis();
		}
		return 0;
	}
}
