/*
 * Static helpers for hashing, input checks, percentages and masking. Each works only on its
 * arguments, except getGreetingWord, which reads the device clock.
 */
package com.dalberix.library.utils;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Calendar;

public class Common {
	/**
	 * Hashes the default-charset bytes of val and hex-encodes the digest as lowercase pairs. Any
	 * exception yields the empty string.
	 */
	public static String md5(String val) {
		String mdStr = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(val.getBytes());
			byte b[] = md.digest();

			StringBuilder buffer = new StringBuilder();
			for (byte aB : b) {
				// Masking with 255 maps a signed byte into 0..255, so -1 becomes "ff". The loop
				// below pads a single digit, turning "a" into "0a".
				String s = Integer.toHexString(aB & 255);

				while (s.length() < 2) {
					s = "0" + s;
				}
				buffer.append(s);
			}
			mdStr = buffer.toString();
		} catch (Exception e) {
		}
		return mdStr;
	}

	// 姓名只能由汉字组成
	public static boolean checkName(String str) {
		// Every character must lie in U+4E00..U+9FA5. Empty input gives false and null throws.
		boolean flag = false;
		if (str.length() != 0) {
			String tempStr = "";
			for (int i = 0; i < str.length(); i++) {
				tempStr = str.substring(i, i + 1);
				if (!tempStr.matches("[\\u4E00-\\u9FA5]+")) {
					return flag;
				}
			}
			flag = true;
		}
		return flag;

	}
	
	public static String getGreetingWord() {
    	Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        
        // Hours 0–10, 11–12, 13–18 and 19–23 each map to one of four fixed strings.
        if (0 <= hour && hour < 11) {
        	return "早上好";
        } else if (11 <= hour && hour < 13) {
        	return "中午好";
        } else if (13 <= hour && hour < 19) {
        	return "下午好";
        } 
        return "晚上好";
    }
	
	/**
	 * Percentage of zijinSum not covered by ketou, e.g. 1000 and 250 give 75. The division is done
	 * in double and the result is rounded down, with a share below one percent given as 1; zijinSum
	 * must not be 0.
	 */
	public static int getFundingPercent(long zijinSum, long ketou) {
		//强制向下取整
		double pp = ((zijinSum-ketou)*100/(double)zijinSum);
		if(pp > 0 && pp < 1)
			pp = 1;
		return (int) Math.floor(pp);
	}
	
	/**
	 * Accepts 16 to 30 ASCII digits, so a 19-digit number passes and a 15-digit one fails.
	 */
	public static boolean checkBankAccount(String account) {
		return (NumberUtils.checkAllDigits(account) && account.length() >= 16
				&& account.length() <= 30);
	}
	
	//屏蔽掉银行账号号码
	public static String encryptBankCard(String val, int star_num){
	    // Keeps the first and last four characters with star_num stars between (default 6), so
	    // "6222020200001234" becomes "6222******1234". Strings shorter than 8 come back unchanged.
	    if(star_num <= 0)star_num=6;
		char[] cs=new char[star_num];
		Arrays.fill(cs, '*');
		if(val.length() >= 8){
			val = val.substring(0,4) + new String(cs) + val.substring(val.length()-4);
		}
		return val;
	}
	
	public static boolean isPasswordAllLetter(String pwd){
		// True only for a non-empty run of ASCII letters.
		return pwd.matches("^[a-zA-Z]+$");
	}
}
