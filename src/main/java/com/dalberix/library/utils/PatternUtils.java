package com.dalberix.library.utils;

public class PatternUtils {

	/**
	 * A mainland mobile number: 11 digits, 1 then 3 to 9, e.g. 13812345678.
	 */
	public static boolean isMobile(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * Digits with at most two decimals: "12", "12.5" and "12.05" pass, "12." and ".5" fail.
	 */
	public static boolean isDecimalWithMaxTwoPoints(String str) {
		return str.matches("\\d+(\\.\\d{1,2})?");
	}
}
