/*
 * Covers the portfolio tab's watch list: the server list with quotes and column sorting, searching
 * and adding a stock, adding while logged out and syncing after login, removing from a stock's
 * page, and the empty search key. The test server's state is the measure, with server.state.watch
 * for user 1 compared after each change. rows, list and portfolioTab are shared with MarketTest
 * and StockDetailTest. list waits for a view to exist and then for an exact row count before any
 * row is read.
 */
package com.dalberix.android.stock;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberix.android.AppTestBase;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.stock.StockDetailActivity;
import com.dalberix.android.ui.activity.stock.StockSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The watch list on the portfolio tab, search, adding and removing stocks. */
public class WatchListTest extends AppTestBase {

	static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Lists with headers or footers wrap their adapter in HeaderViewListAdapter, whose count
		// includes those views; unwrapping gives the count of data rows alone.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static ListView list(android.app.Activity a, int id, int count) {
		// The first wait covers lists that are not yet in the view tree right after start; the
		// second needs the adapter set and holding exactly count rows.
		idleUntil(() -> a.findViewById(id) != null);
		ListView lv = a.findViewById(id);
		idleUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == count);
		return lv;
	}

	/**
	 * Each call starts a fresh MainActivity, so tests call it again to see the list as loaded
	 * after a change.
	 */
	static MainActivity portfolioTab() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tab_optional_stocks_tv);
		idleUntil(() -> main.findViewById(R.id.stock_port_search) != null);
		return main;
	}

	@Test
	public void watchListShowsServerListWithQuotesAndSortsByColumn() {
		login("13800000001");
		MainActivity main = portfolioTab();
		ListView lv = list(main, R.id.lv_optional_shares, 2);
		assertEquals("五粮液", text(row(lv, 0), R.id.tv_optional_share_name));
		assertEquals("155.10", text(row(lv, 0), R.id.tv_optional_share_price));
		assertEquals("3.4%", text(row(lv, 0), R.id.tv_optional_share_range));
		assertEquals("sh600000", text(row(lv, 1), R.id.tv_optional_share_number));
		// Two clicks on the price header give the order that puts 浦发银行 first.
		click(main, R.id.ll_optional_share_nav_price);
		click(main, R.id.ll_optional_share_nav_price);
		assertEquals("浦发银行", text(row(lv, 0), R.id.tv_optional_share_name));
		// Tapping a row's third-column value switches the measure all rows show: here to 涨跌额, with
		// 5.1 in the first row, and on the next tap to 总市值.
		row(lv, 0).findViewById(R.id.tv_optional_share_range).performClick();
		assertEquals("涨跌额", text(main, R.id.tv_optional_share_nav_change_range));
		assertEquals("5.1", text(row(lv, 0), R.id.tv_optional_share_range));
		row(lv, 0).findViewById(R.id.tv_optional_share_range).performClick();
		assertEquals("总市值", text(main, R.id.tv_optional_share_nav_change_range));
		// Sorting by the third column while it shows 总市值 sorts by market value; two clicks put
		// 浦发银行 first with 2110亿.
		click(main, R.id.ll_optional_share_nav_change_range);
		click(main, R.id.ll_optional_share_nav_change_range);
		assertEquals("浦发银行", text(row(lv, 0), R.id.tv_optional_share_name));
		assertEquals("2110亿", text(row(lv, 0), R.id.tv_optional_share_range));
		click(main, R.id.ll_optional_share_nav_price); // the third column stays on 总市值, so the switch goes on to 涨跌幅
		row(lv, 0).findViewById(R.id.tv_optional_share_range).performClick();
		assertEquals("涨跌幅", text(main, R.id.tv_optional_share_nav_change_range));
		// Sorting and switching columns change only what is shown: the server list keeps its
		// order, which differs from the 五粮液-first order shown at the start.
		assertEquals(Arrays.asList("sh600000", "sz000858"), server.state.watch.get("1"));
	}

	@Test
	public void searchAddsStockToWatchListAndKeepsRecentSearches() {
		login("13800000001");
		MainActivity main = portfolioTab();
		list(main, R.id.lv_optional_shares, 2);
		click(main, R.id.stock_port_search);
		// The search activity is built from the intent MainActivity started and kept as a
		// controller, so the test can later pause, stop and destroy it.
		ActivityController<StockSearchActivity> c = Robolectric.buildActivity(StockSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		StockSearchActivity search = c.get();
		// The keyword 茅台 yields exactly one hit, sh600519.
		type(search, R.id.et_stock_search, "茅台");
		ListView lv = list(search, R.id.lv_stock_search, 1);
		assertEquals("sh600519", text(row(lv, 0), R.id.tv_stock_number));
		lv.performItemClick(null, 1, 0); // the search header opens nothing
		assertNull(shadowOf(search).getNextStartedActivity());
		// The add is finished when both results hold: the server list has sh600519 and the row's
		// added label is visible.
		row(lv, 0).findViewById(R.id.btn_stock_add).performClick();
		idleUntil(() -> server.state.watch.get("1").contains("sh600519")
				&& row(lv, 0).findViewById(R.id.tv_stock_add_label).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_stock_add_label).getVisibility());
		// A new stock goes at the end of the server list.
		assertEquals(Arrays.asList("sh600000", "sz000858", "sh600519"), server.state.watch.get("1"));
		search.onBackPressed();
		// The search activity's life cycle is ended before the tab is opened again; the tab then
		// lists three rows with 贵州茅台 first.
		c.pause().stop().destroy();
		assertEquals("贵州茅台", text(row(list(portfolioTab(), R.id.lv_optional_shares, 3), 0), R.id.tv_optional_share_name));
		StockSearchActivity again = start(StockSearchActivity.class);
		// A new search screen shows the history block and lists the stock from the previous
		// search.
		assertEquals(View.VISIBLE, again.findViewById(R.id.text_history).getVisibility());
		assertEquals("贵州茅台", text(row(list(again, R.id.lv_stock_search, 1), 0), R.id.tv_stock_name));
	}

	@Test
	public void stockAddedWhileLoggedOutIsKeptLocallyAndSyncedAfterLogin() {
		// No login here, so the search and the add happen logged out.
		MainActivity main = portfolioTab();
		click(main, R.id.stock_port_search);
		StockSearchActivity search = next(main, StockSearchActivity.class);
		type(search, R.id.et_stock_search, "ZGPA");
		ListView lv = list(search, R.id.lv_stock_search, 1);
		row(lv, 0).findViewById(R.id.btn_stock_add).performClick();
		// The server list is unchanged, since a logged-out add is kept on the device only.
		assertEquals(Arrays.asList("sh600000", "sz000858"), server.state.watch.get("1"));
		MainActivity again = portfolioTab();
		// The tab now lists only the locally added stock, quoted at 41.35.
		ListView mine = list(again, R.id.lv_optional_shares, 1);
		assertEquals("41.35", text(row(mine, 0), R.id.tv_optional_share_price));
		login("13800000001");
		// Logging in sends the local stock to the server, where it is appended after the two
		// already there; the reloaded tab then shows it first among three.
		idleUntil(() -> server.state.watch.get("1").contains("sh601318"));
		assertEquals(Arrays.asList("sh600000", "sz000858", "sh601318"), server.state.watch.get("1"));
		assertEquals("中国平安", text(row(list(portfolioTab(), R.id.lv_optional_shares, 3), 0), R.id.tv_optional_share_name));

		server.state.sessions.clear(); // the session ends while the app still counts itself logged in
		StockSearchActivity expired = start(StockSearchActivity.class);
		type(expired, R.id.et_stock_search, "茅台");
		row(list(expired, R.id.lv_stock_search, 1), 0).findViewById(R.id.btn_stock_add).performClick();
		// The add made with the ended session turns the app to logged out; after the next login
		// the stock from that add reaches the server as well.
		idleUntil(() -> QuApplication.instance().isLogout());
		login("13800000001");
		idleUntil(() -> server.state.watch.get("1").contains("sh600519"));
		assertEquals(Arrays.asList("sh600000", "sz000858", "sh601318", "sh600519"), server.state.watch.get("1"));
	}

	@Test
	public void removingFromDetailPageTakesStockOffServerList() {
		login("13800000001");
		MainActivity main = portfolioTab();
		ListView lv = list(main, R.id.lv_optional_shares, 2);
		// Row 1 is 浦发银行 (sh600000), so removing it leaves only sz000858 on the server.
		lv.performItemClick(row(lv, 1), 2, 0);
		StockDetailActivity detail = next(main, StockDetailActivity.class);
		View page = StockDetailTest.page(detail);
		assertEquals("删自选", text(page, R.id.view_title_right_text));
		page.findViewById(R.id.view_title_right_text).performClick();
		// Removing asks for confirmation; the latest dialog is that confirmation, and its OK
		// button carries out the removal.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_ok).performClick();
		// The title text turns to 加自选 once the removal is done, which serves as the wait
		// condition.
		idleUntil(() -> "加自选".equals(text(page, R.id.view_title_right_text)));
		assertEquals(Arrays.asList("sz000858"), server.state.watch.get("1"));
	}

	@Test
	public void emptySearchKeySendsNothing() {
		StockSearchActivity search = start(StockSearchActivity.class);
		// Enter on an empty field shows the 请输入关键词！ dialog instead of searching, and the result
		// list stays empty.
		search.findViewById(R.id.et_stock_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("请输入关键词！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_error)).getText().toString());
		assertEquals(0, rows((ListView) search.findViewById(R.id.lv_stock_search)).getCount());
		ShadowDialog.getLatestDialog().dismiss();
	}
}
