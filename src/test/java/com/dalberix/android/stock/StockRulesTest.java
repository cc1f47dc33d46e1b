/*
 * Checks the plain helpers beneath the stock screens with fixed inputs: StockTimeUtil's
 * trading-time test, minute-to-slot mapping and earlier-date string, StockPriceUtil's minute-chart
 * y range and quote formats, and the four watch-list comparators. at builds timestamps for today
 * at a given hour and minute. stock and order build StockInfo values and render a sorted list as a
 * string of codes, so one assertion covers a whole order. No server or activity is involved.
 */
package com.dalberix.android.stock;

import com.dalberix.android.AppTestBase;
import com.dalberix.android.entity.stock.StockInfo;
import com.dalberix.android.service.comparator.StockChangeNumDecreaseComparator;
import com.dalberix.android.service.comparator.StockChangeRangeDecreaseComparator;
import com.dalberix.android.service.comparator.StockMarketValueIncreaseComparator;
import com.dalberix.android.service.comparator.StockNormalComparator;
import com.dalberix.library.utils.stock.StockPriceUtil;
import com.dalberix.library.utils.stock.StockTimeUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.*;

/** The rules the stock screens rest on: trading hours, minute slots, chart ranges, number formats and sort orders. */
public class StockRulesTest extends AppTestBase {

	/**
	 * Seconds and milliseconds keep the current time's values, so each timestamp falls somewhere
	 * inside the named minute.
	 */
	static long at(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTimeInMillis();
	}

	@Test
	public void tradingHoursAreTheTwoSessionsEachExtendedByTheGivenMinutes() {
		// With 3 extra minutes the morning session admits 11:33 but not 11:34, and 9:29 stays
		// outside; with 0 extra minutes the afternoon ends at 15:00 inclusive.
		assertFalse(StockTimeUtil.isTradingTime(at(9, 29), 3));
		assertTrue(StockTimeUtil.isTradingTime(at(9, 30), 3));
		assertTrue(StockTimeUtil.isTradingTime(at(11, 33), 3));
		assertFalse(StockTimeUtil.isTradingTime(at(11, 34), 3));
		assertFalse(StockTimeUtil.isTradingTime(at(12, 59), 3));
		assertTrue(StockTimeUtil.isTradingTime(at(13, 0), 0));
		assertTrue(StockTimeUtil.isTradingTime(at(15, 0), 0));
		assertFalse(StockTimeUtil.isTradingTime(at(15, 1), 0));
	}

	@Test
	public void minutesMapToTheSlotsOfTheMinuteChartAndDaysToDates() {
		// The morning 9:30 to 11:30 takes slots 0 to 120, then 13:00 takes 121 directly after, so
		// the lunch break has no slots; 13:25 is 121+25=146, 15:00 is 241, and 15:01 carries on to
		// 242.
		assertEquals(0, StockTimeUtil.minuteToIndex(930));
		assertEquals(30, StockTimeUtil.minuteToIndex(1000));
		assertEquals(120, StockTimeUtil.minuteToIndex(1130));
		assertEquals(121, StockTimeUtil.minuteToIndex(1300));
		assertEquals(146, StockTimeUtil.minuteToIndex(1325));
		assertEquals(241, StockTimeUtil.minuteToIndex(1500));
		assertEquals(242, StockTimeUtil.minuteToIndex(1501));
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.JUNE, 8, 12, 0);
		// Going one day back from the set day gives the previous calendar day as a yyyyMMdd
		// string.
		assertEquals("20240607", StockTimeUtil.getBeforeDateString(c.getTimeInMillis(), 1));
	}

	@Test
	public void minuteChartRangeIsSymmetricAroundThePreviousClose() {
		// The range is the previous close 10 plus and minus the larger of the distances to the
		// high and the low: 10.5 is 0.5 away and 9.8 only 0.2, so 9.5 to 10.5 and ±0.05. For 10.1
		// and 9.7 the low decides with 0.3. With high and low both 0 the result is ±10% of the
		// close.
		assertArrayEquals(new float[]{10.5f, 9.5f, 0.05f, -0.05f}, StockPriceUtil.getMinutChartYRange(10f, 10.5f, 9.8f), 0.0001f);
		assertArrayEquals(new float[]{10.3f, 9.7f, 0.03f, -0.03f}, StockPriceUtil.getMinutChartYRange(10f, 10.1f, 9.7f), 0.0001f);
		assertArrayEquals(new float[]{11f, 9f, 0.1f, -0.1f}, StockPriceUtil.getMinutChartYRange(10f, 0f, 0f), 0.0001f);
	}

	@Test
	public void pricesPercentsAmountsAndVolumesAreFormattedForTheQuote() {
		assertEquals("+0.11", StockPriceUtil.formatPriceWith2Digits(0.11, true));
		assertEquals("0.00", StockPriceUtil.formatPriceWith2Digits(0, true));
		assertEquals("-2.49%", StockPriceUtil.formatPercentWith2Digits(-0.0249, true));
		assertEquals("+1.55%", StockPriceUtil.formatPercentWith2Digits(0.0155, true));
		// Below 万 the amount keeps digit grouping; above it a unit suffix is used, as in 3.2亿 and
		// 2.1万亿, and with the last flag set 123456 gives 12万元.
		assertEquals("9,999", StockPriceUtil.formatAmount(9999, 1, false));
		assertEquals("12万元", StockPriceUtil.formatAmount(123456, 1, true));
		assertEquals("3.2亿", StockPriceUtil.formatAmount(323550000, 1, false));
		assertEquals("2.1万亿", StockPriceUtil.formatAmount(2.1104088e12, 1, false));
		// Volumes are shown in 手 of 100: 12345 gives 123手 and 2500000 gives 2.5万手, while 99 stays
		// a bare number.
		assertEquals("99", StockPriceUtil.formatVolume(99));
		assertEquals("123手", StockPriceUtil.formatVolume(12345));
		assertEquals("2.5万手", StockPriceUtil.formatVolume(2500000));
	}

	static StockInfo stock(String code, float pChange, float priceChange, double marketValue, long ctime) {
		StockInfo s = new StockInfo();
		s.setId(code);
		s.setCode(code);
		s.setP_change(pChange);
		s.setPrice_change(priceChange);
		s.setTotalShare(marketValue);
		s.setCtime(ctime);
		return s;
	}

	static String order(List<StockInfo> l, Comparator<StockInfo> c) {
		// Collections.sort sorts in place, so each later call in a test starts from the order the
		// previous call left.
		Collections.sort(l, c);
		StringBuilder sb = new StringBuilder();
		for (StockInfo s : l) {
			sb.append(s.getCode()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void watchListColumnsSortByWhatTheyShow() {
		List<StockInfo> l = new ArrayList<>();
		l.add(stock("maotai", 1.37f, 23.2f, 2.15e12, 1));
		l.add(stock("wuliangye", 3.4f, 5.1f, 6.02e11, 2));
		l.add(stock("pufa", 1.55f, 0.11f, 2.11e11, 3));
		// Percent change falling gives 3.4, 1.55, 1.37; price change falling gives 23.2, 5.1,
		// 0.11; market value rising gives 2.11e11, 6.02e11, 2.15e12. The normal order's expected
		// result equals the input order left by the market-value sort, which is also ctime 3, 2,
		// 1.
		assertEquals("wuliangye pufa maotai", order(l, new StockChangeRangeDecreaseComparator()));
		assertEquals("maotai wuliangye pufa", order(l, new StockChangeNumDecreaseComparator()));
		assertEquals("pufa wuliangye maotai", order(l, new StockMarketValueIncreaseComparator()));
		assertEquals("pufa wuliangye maotai", order(l, new StockNormalComparator()));
	}
}
