/*
 * Checks application-wide state without opening any screen. The application singleton starts
 * logged out with its states and cookie store, and the session cookie expires according to
 * GlobalConfig.cookie_lifetime. It also checks the peizi config's fixed limits and fee totals and
 * the two local stores, where saving the same stock twice keeps only the later values.
 */
package com.dalberix.android.state;

import com.dalberix.android.AppTestBase;
import com.dalberix.android.QuApplication;
import com.dalberix.android.db.CacheDao;
import com.dalberix.android.db.StockDao;
import com.dalberix.android.entity.stock.StockBase;
import com.dalberix.android.entity.stock.StockInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class AppStateTest extends AppTestBase {

	@Test
	public void applicationStartsLoggedOutWithItsStateAndCookieStore() {
		QuApplication app = (QuApplication) RuntimeEnvironment.getApplication();
		assertSame(app, QuApplication.instance());
		assertTrue(app.isLogout());
		assertEquals("", app.getUserState().getQTString());
		assertNotNull(app.getPersistentCookieStore());
		// Each call returns the same peizi state object.
		assertSame(app.getPeiziState(), app.getPeiziState());
		assertNotNull(app.getTouziState());
		assertNotNull(app.getWealthTouziState());
	}

	@Test
	public void sessionCookieExpiresAfterItsLifetime() {
		UserState us = QuApplication.instance().getUserState();
		us.updateCookie(RuntimeEnvironment.getApplication(), 13800000001L, "qt", 1);
		assertEquals("qt", us.getQTString());
		// Right after updateCookie, with the configured lifetime, the cookie is not expired.
		assertFalse(us.checkCookieExpire());
		int lifetime = GlobalConfig.cookie_lifetime;
		// With a lifetime of 0 the same cookie is expired at once, and the finally block restores
		// the static value so later tests see the normal one.
		GlobalConfig.cookie_lifetime = 0;
		try {
			assertTrue(us.checkCookieExpire());
		} finally {
			GlobalConfig.cookie_lifetime = lifetime;
		}
		us.clearQTString(RuntimeEnvironment.getApplication());
		// Clearing the session also resets the user id to 0.
		assertEquals(0, us.getUserId());
	}

	@Test
	public void peiziConfigLimitsAndFees() {
		assertEquals(108000, PeiziConfig.getPingCangLine(100000));
		assertEquals(112000, PeiziConfig.getJingGaoLine(100000));
		assertEquals(51500.0, PeiziConfig.getDayTotalPay(50000, 150000, 10), 0.001);
		assertEquals(1000, PeiziConfig.getMinJieKuan());
		assertEquals(1000000, PeiziConfig.getMaxJieKuan());
	}

	@Test
	public void stockDaoAddsThenUpdatesByCode() {
		StockDao dao = new StockDao(RuntimeEnvironment.getApplication());
		StockInfo s = new StockInfo();
		s.setId("1");
		s.setCode("sh600000");
		s.setName("浦发银行");
		s.setPrice(10.5f);
		dao.addStockEntity(s);
		s.setPrice(11f);
		// A second add with the same code updates the record in place, leaving one record priced
		// 11.
		dao.addStockEntity(s);
		List<StockInfo> all = dao.loadAllStock();
		assertEquals(1, all.size());
		assertEquals(11f, all.get(0).getPrice(), 0.001);
		assertEquals("浦发银行", dao.queryStockInfo("sh600000").get(0).getName());
	}

	@Test
	public void cacheDaoKeepsTheLastSearchedStocks() {
		CacheDao dao = new CacheDao(RuntimeEnvironment.getApplication());
		// Before any save the cache returns null rather than an empty list, and a second save
		// replaces the first.
		assertNull(dao.loadSearchedStocks());
		StockBase a = new StockBase();
		a.code = "sz000001";
		a.name = "平安银行";
		dao.saveSearchedStocks(Collections.singletonList(a));
		a.name = "平安";
		dao.saveSearchedStocks(Collections.singletonList(a));
		List<StockBase> got = dao.loadSearchedStocks();
		assertEquals(1, got.size());
		assertEquals("平安", got.get(0).name);
	}
}
