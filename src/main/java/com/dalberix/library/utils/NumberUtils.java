package com.dalberix.library.utils;

import java.text.DecimalFormat;
import java.util.Arrays;

public class NumberUtils {
	public static String formatNumber(double d, int digits) {
		// The pattern gets one optional decimal place per digit: digits 2 gives ",###.##", so
		// 1234.5 prints "1,234.5" with no trailing zero.
		String format = ",###";
		if (digits > 0) {
			format += ".";
		}
		for (int i = 0; i < digits; i++) {
			format += "#";
		}
		DecimalFormat df = new DecimalFormat(format);
		return df.format(d);
	}
	
	public static String formatNumberWith2Digits(double d) {
		// Always prints two decimals, so 3 gives "3.00".
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(d);
	}

	public static boolean checkAllDigits(String str) {
		// Null input throws.
		return (str.matches("[0-9]+") && str.length() > 0);
	}

	public static boolean checkDouble(final String strs, int digitsMax) {
		// Digit-only strings pass at once. Otherwise the text before the first '.' must be digits,
		// and the text after it must be empty or at most digitsMax digits. With digitsMax 2, "12."
		// and "12.34" pass, while ".5", "12.345" and "1.2.3" fail.
		boolean true_false = true;
		if (!checkAllDigits(strs)) {
			int pointIndex = strs.indexOf('.');
			if (pointIndex < 0) {
				true_false = false;
			} else {
				String sIntPart = strs.substring(0, pointIndex);
				String sDigitPart;
				if (pointIndex == strs.length() - 1) {
					sDigitPart = "";
				} else {
					sDigitPart = strs.substring(pointIndex + 1);
				}
				if (!checkAllDigits(sIntPart)) {
					true_false = false;
				} else {
					if (sDigitPart.length() > 0) {
						if (!checkAllDigits(sDigitPart) || sDigitPart.length() > digitsMax) {
							true_false = false;
						}
					}
				}
			}// if
		}// if
		return true_false;
	}// public

	// 屏蔽掉中间的手机号码
	public static String encryptMobileMiddle(long val, int star_num) {
		if (star_num <= 0)
			star_num = 6;

		char[] cs = new char[star_num];
		Arrays.fill(cs, '*');
		// Keeps three leading and two trailing digits: 13812345678 with 4 gives "138****78".
		// Numbers shorter than five characters are returned unmasked.
		String str = val + "";

		if (str.length() >= 5) {
			str = str.substring(0, 3) + new String(cs) + str.substring(str.length() - 2);
		}
		return str;
	}

	/** 字符串版本号->主版本号 */
	public static int getMajorVersion(String version) {
		int i = version.indexOf('.');
		// "2.10.1" gives 2; non-numeric text such as "v2" gives 0.
		String major = (i >= 0) ? version.substring(0, i) : version;
		int result = 0;
		try {
			result = Integer.parseInt(major);
		} catch (Exception e) {
		}
		return result;
	}

	/** 格式化数字 */
	public static String format(Object obj, String format) {
		// DecimalFormat throws IllegalArgumentException unless obj is a Number.
		DecimalFormat df = new DecimalFormat(format);
		return df.format(obj);
	}
}
