/*
 * Records one holder's stake in a stock and maps its change status code to a Chinese label.
 */
package com.dalberix.android.entity.stock;

public class StockHolderInfo {
	public String code = "";
	public String company = "";
	public int date = 0;
	public int percent = 0; //自由流通股占比
	public int status = 0; //本次变动情况：0 - 未变；1 - 新进；2 - 增持；3 - 减持

	/**
	 * Codes outside 0 to 3 get the default label rather than throwing.
	 */
	public static String getStatusDesc(int status) {
		String text;
		switch (status) {
		case 0:
			text = "未变";
			break;
		case 1:
			text = "新进";
			break;
		case 2:
			text = "增持";
			break;
		case 3:
			text = "减持";
			break;
		default:
			text = "未知";
			break;
		}
		return text;
	}
}
