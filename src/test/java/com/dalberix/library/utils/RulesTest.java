/*
 * Checks three validators on fixed inputs: mobile numbers, 18-character ID card numbers with their
 * check character and birth date, and amounts written in Chinese capital numerals.
 */
package com.dalberix.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalberix.library.utils.device.Amount2Chinese;

import org.junit.Test;

public class RulesTest {

	@Test
	public void mobile() {
		assertTrue(PatternUtils.isMobile("13812345678"));
		assertTrue(PatternUtils.isMobile("19912345678"));
		// The second digit 2 is all that makes this one fail; the 10-digit and 12-digit forms
		// below fail on length.
		assertFalse(PatternUtils.isMobile("12812345678"));
		assertFalse(PatternUtils.isMobile("1381234567"));
		assertFalse(PatternUtils.isMobile("138123456789"));
		assertFalse(PatternUtils.isMobile("0"));
	}

	@Test
	public void idCard() {
		// A final check character of X is accepted in either case; changing it to 1 fails.
		assertTrue(IDCard.validateCard("11010519491231002X"));
		assertTrue(IDCard.validateCard("11010519491231002x"));
		assertFalse(IDCard.validateCard("110105194912310021"));
		// right check digit, but no 30 February
		assertFalse(IDCard.validateCard("110105194902300020"));
		// right check digit, born in the future
		assertFalse(IDCard.validateCard("110105209901010020"));
		assertFalse(IDCard.validateCard("11010519491231002"));
	}

	@Test
	public void amountInChinese() {
		assertEquals("贰万伍仟元整", Amount2Chinese.convert("25000"));
		// A run of zeros inside the number becomes a single 零, as in 100001, and no 零 comes before
		// 元.
		assertEquals("壹拾万零壹元整", Amount2Chinese.convert("100001"));
		assertEquals("壹仟零壹拾元整", Amount2Chinese.convert("1010"));
		assertEquals("壹亿零壹万元整", Amount2Chinese.convert("100010000"));
		assertEquals("玖亿玖仟玖佰玖拾玖万玖仟玖佰玖拾玖元整", Amount2Chinese.convert("999999999"));
	}
}
