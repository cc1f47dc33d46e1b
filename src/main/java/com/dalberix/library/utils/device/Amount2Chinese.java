package com.dalberix.library.utils.device;

/**
 * A whole amount of yuan in upper-case Chinese numerals, e.g. "25000" gives 贰万伍仟元整 and
 * "100010000" gives 壹亿零壹万元整. Amounts below one trillion yuan; other input throws.
 */
public class Amount2Chinese {
	private static final String DIGITS = "零壹贰叁肆伍陆柒捌玖";
	private static final String[] UNITS = { "", "拾", "佰", "仟" };
	private static final String[] SECTIONS = { "", "万", "亿" };

	public static String convert(String amount) {
		String s = String.valueOf(Long.parseLong(amount));
		if ("0".equals(s)) {
			return "零元整";
		}
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		boolean sectionUsed = false;
		for (int i = 0; i < s.length(); i++) {
			int pos = s.length() - 1 - i;
			int d = s.charAt(i) - '0';
			if (d == 0) {
				zero = true;
			} else {
				// Zeros between two non-zero digits are read as one 零.
				if (zero) {
					sb.append('零');
					zero = false;
				}
				sb.append(DIGITS.charAt(d)).append(UNITS[pos % 4]);
				sectionUsed = true;
			}
			// A group of four digits ends here; it is named (万, 亿) only if it held a digit.
			if (pos % 4 == 0) {
				if (sectionUsed) {
					sb.append(SECTIONS[pos / 4]);
				}
				sectionUsed = false;
			}
		}
		return sb.append("元整").toString();
	}
}
