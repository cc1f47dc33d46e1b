/*
 * Turns stock quotes into display strings and computes a y-axis range for the intraday chart. The
 * price, percent and amount formatters share one sign rule: a leading plus appears only when it is
 * requested and the value is strictly positive. Their digits come from NumberUtils, and
 * formatAmount builds on formatPrice.
 */
package com.dalberix.library.utils.stock;

import com.dalberix.library.utils.NumberUtils;

public class StockPriceUtil {
	
	/**
	 * 获得分时K线 单位规则
	 * @param high 最高价
	 * @param low 最低价
	 * @return float[最高价单位,最低价单位,最高价百分比,最低价百分比]
	 */
	public static float[] getMinutChartYRange(float prePrice, float high, float low){
		// The larger distance of high or low from the previous close sets a range that is
		// symmetric around it. For example, pre 10, high 10.5 and low 9.8 give diff 0.5, a range
		// of 9.5 to 10.5 and percents of ±0.05.
		float diff = 0.0f;
		float highDiff = (high > prePrice) ? high - prePrice : prePrice - high;
		float lowDiff = (prePrice > low) ? prePrice - low : low - prePrice;
		diff = (highDiff < lowDiff) ? lowDiff : highDiff;

		if(high == 0 || low == 0){
			//缺少最高/最低价时按昨收的10%计算
			diff = (float) (prePrice * 0.1);
		}
		float maxPrice = prePrice + diff;
		float minPrice = prePrice - diff;
		// A zero previous close would divide by zero, so the percent falls back to 10%.
		float highP = prePrice != 0 ? (diff / prePrice) : 0.1f;
		float lowP = 0.0f - highP;
		return new float[]{maxPrice, minPrice, highP, lowP};
	}

	/**
	 * 股票价格统一取2位小数
	 */
	public static String formatPriceWith2Digits(double price, boolean showSymbol){
		String symbolStr = (showSymbol && price > 0 ? "+" : "");
		return symbolStr + NumberUtils.formatNumberWith2Digits(price);
	}

	/**
	 * 股票数值按指定小数位格式化
	 */
	public static String formatPrice(double price, int decimalDigits, boolean showSymbol){
		String symbolStr = (showSymbol && price > 0 ? "+" : "");
		return symbolStr + NumberUtils.formatNumber(price, decimalDigits);
	}

	/**
	 * 涨跌百分比统一取2位小数
	 */
	public static String formatPercentWith2Digits(double percent, boolean showSymbol){
		String symbolStr = (showSymbol && percent > 0 ? "+" : "");
		// Percent is a fraction, so 0.0123 is scaled to show as 1.23%.
		return symbolStr + NumberUtils.formatNumberWith2Digits(percent * 100) + "%";
	}

	/**
	 * 股票百分比数值统一 格式预留接口
	 */
	public static String formatPercent(double percent, int decimalDigits, boolean showSymbol){
		String symbolStr = (showSymbol && percent > 0 ? "+" : "");
		return symbolStr + NumberUtils.formatNumber(percent * 100, decimalDigits) + "%";
	}

	/**
	 * 按手为单位数值统一取整
	 */
	public static String formatVolume(long volume){
		// Below 100 shares the raw count is shown without a unit.
		if (volume < 100){
			return "" + volume;
		}
		// Integer division truncates to whole lots of 100, so 12345 shows as 123手.
		if (volume < 1000000){
			return "" + (volume / 100) + "手";
		}
		// 1,000,000 shares equal 10,000 lots, the 万手 unit, shown with two decimals.
		return NumberUtils.formatNumber(volume / 1000000.0, 2) + "万手";
	}
	/***
	 * 统一金额展示逻辑
	 * @param amount 单位元
	 */
	public static String formatAmount(double amount, int decimalDigits, boolean showYuan){
		// Negative amounts always land in this branch, whatever their size.
		if (amount < 10000){
			return formatPrice(amount, decimalDigits, false) + (showYuan ? "元" : "");
		}

		if (amount < 100000000){
			double wan = amount / 10000;
			// The 万 tier ignores decimalDigits and always rounds to whole units, so 56,780,000
			// shows as 5678万.
			return formatPrice(wan, 0, false) + (showYuan ? "万元" : "万");
		}

		if (amount < 1000000000000.0){
			double ye = amount / 100000000;
			return formatPrice(ye, decimalDigits, false) + (showYuan ? "亿元" : "亿");
		}
		double wanye = amount / 1000000000000.0;
		return formatPrice(wanye, decimalDigits, false) + (showYuan ? "万亿元" : "万亿");
	}

	//根据屏幕宽度返回K线个数
	public static int getKLineCount(int screenWidth){
		// Narrower screens, below 1000, get 60 candles and wider ones get 100.
		return screenWidth < 1000 ? 60 : 100;
	}
}
