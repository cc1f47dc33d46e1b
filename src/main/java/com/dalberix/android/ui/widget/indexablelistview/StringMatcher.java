package com.dalberix.android.ui.widget.indexablelistview;

/**
 * Matches an index key (a typed letter or digit) against the start of a value, ignoring case.
 */
public class StringMatcher {

	public static boolean match(String value, String keyword) {
		if (value == null || keyword == null || keyword.length() > value.length()) {
			return false;
		}
		return value.regionMatches(true, 0, keyword, 0, keyword.length());
	}
}
