/*
 * Formats amounts given in yuan, or in fen divided by 100, with grouping and at most two decimals.
 * It also validates amount text and computes a funded percentage.
 */
package com.dalberix.library.utils;

import java.text.DecimalFormat;

public class MoneyUtils {

	public static String toWanStringFromYuan(double m) {

		String result = null;
		DecimalFormat dn = new DecimalFormat(",###.##");
		// Amounts of at least 10000 switch to the 万 unit only when they are whole multiples of
		// 100. So 12300 gives "1.23万" while 12345 stays "12,345".
		if (Math.abs(m) < 10000) {
			result = dn.format(m);
		} else {
			double temp = m / 100;
			if (Math.floor(temp) == temp) {
				temp = m / 10000;
				result = dn.format(temp) + "万";
			} else {
				result = dn.format(m);
			}
		}
		return result;
	}

	/*
	 * 以分为单位 转化为字符串
	 */
	public static String toWanStringFromFen(long m) {
		double md = m * 1.0 / 100;
		return toWanStringFromYuan(md);

	}

	/*
	 * 以元为单位,用逗号分隔
	 */
	public static String formatMoneyFromYuan(double money) {
		String result = null;
		DecimalFormat dn = new DecimalFormat(",###.##");
		result = dn.format(money);
		return result;
	}

	/*
	 * 以分为单位,用逗号分隔
	 */
	public static String formatMoneyFromFen(long money) {
		double md = money * 1.0 / 100;
		return formatMoneyFromYuan(md);

	}

	public static boolean checkMoney(String money) {
		// Null or empty text fails; anything else is judged by
		// PatternUtils.isDecimalWithMaxTwoPoints.
		if (money == null || money.length() == 0) {
			return false;
		}
		return PatternUtils.isDecimalWithMaxTwoPoints(money);
	}
	
	public static int calcFundingPercent(long totalAmount, long ketouAmount) {
    	//强制向下取整
    	double pp = ((totalAmount - ketouAmount) * 100  / totalAmount);
    	double exact = (totalAmount - ketouAmount) * 100.0 / totalAmount;
    	// The exact quotient catches a share between 0 and 1: 1000 and 995 truncate to 0 but
    	// return 1.
    	if (exact < 1 && exact > 0) {
    		pp = 1;
    	}

    	return (int) Math.floor(pp);
	}
}
