/*
 * Drives the market page reached from the portfolio tab and checks what the test server's data
 * shows there. It covers index quotes, an index's stock page with its rising and falling rankings,
 * the full falling ranking and an industry's stock list. Each test starts from market(), which
 * opens the portfolio tab through WatchListTest.portfolioTab and clicks the market entry. The test
 * then follows one link with next to the activity it starts. The list helpers filled and list come
 * from the sibling tests, so an exact row count is the readiness condition before any row is read.
 */
package com.dalberix.android.stock;

import android.view.View;
import android.widget.ListView;

import com.dalberix.android.AppTestBase;
import com.dalberix.android.R;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.stock.IndustryStockListActivity;
import com.dalberix.android.ui.activity.stock.StockChangeListActivity;
import com.dalberix.android.ui.activity.stock.StockDetailActivity;

import org.junit.Test;

import static com.dalberix.android.stock.StockDetailTest.filled;
import static com.dalberix.android.stock.WatchListTest.list;
import static com.dalberix.android.stock.WatchListTest.portfolioTab;
import static org.junit.Assert.*;

/** The market page of the portfolio tab: indexes, an index's page with its rankings, full rankings and industries. */
public class MarketTest extends AppTestBase {

	/**
	 * Waits until the first index value has text, not merely until the view exists, because the
	 * quote is shown after the page is built; asserting on quot_value1 earlier would read an empty
	 * string.
	 */
	static MainActivity market() {
		MainActivity main = portfolioTab();
		click(main, R.id.stock_port_quot);
		idleUntil(() -> main.findViewById(R.id.quot_value1) != null && text(main, R.id.quot_value1).length() > 0);
		return main;
	}

	@Test
	public void indexPageShowsQuoteAndItsRankings() {
		MainActivity main = market();
		assertEquals("上证指数", text(main, R.id.quot_name1));
		assertEquals("3051.30", text(main, R.id.quot_value1));
		assertEquals("创业板指", text(main, R.id.quot_name3));
		// Clicking the first index line opens a StockDetailActivity for that index, whose page
		// shows the index price plus counts and lists of rising and falling stocks.
		click(main, R.id.quot_index_line1);
		StockDetailActivity a = next(main, StockDetailActivity.class);
		View p = StockDetailTest.page(a);
		idleUntil(() -> "3051.30".equals(text(p, R.id.text_price)));
		assertEquals("3", text(p, R.id.text_rise));
		assertEquals("1", text(p, R.id.text_fall));
		// filled returns only once the rising list's unwrapped adapter reports exactly four rows,
		// so row 0 exists when it is read.
		ListView rise = filled(p, R.id.list_stock_inc, 4);
		assertEquals("浦发银行", text(row(rise, 0), R.id.text_stock_name));
		// The falling tab fills list_stock_dec, a separate list from list_stock_inc, which is why
		// filled is called again on its own id.
		StockDetailTest.click(p, R.id.text_desc_top);
		assertEquals("中国平安", text(row(filled(p, R.id.list_stock_dec, 4), 0), R.id.text_stock_name));
	}

	@Test
	public void fullRankingListsAllStocks() {
		MainActivity main = market();
		// The complete ranking holds eight rows: the first carries -2.49% and the eighth is 五粮液.
		click(main, R.id.more_stock_fall);
		StockChangeListActivity a = next(main, StockChangeListActivity.class);
		ListView lv = list(a, R.id.lv_stock_change, 8);
		assertEquals("万科A", text(row(lv, 0), R.id.tv_optional_share_name));
		assertEquals("-2.49%", text(row(lv, 0), R.id.tv_optional_share_range));
		assertEquals("五粮液", text(row(lv, 7), R.id.tv_optional_share_name));
	}

	@Test
	public void industryListsItsStocks() {
		MainActivity main = market();
		// The second industry row is 酿酒, and its line opens a list holding exactly its two stocks.
		assertEquals("酿酒", text(main, R.id.quot_industry_name2));
		click(main, R.id.quot_industry_line2);
		IndustryStockListActivity a = next(main, IndustryStockListActivity.class);
		ListView lv = list(a, R.id.lv_industry_stock, 2);
		assertEquals("五粮液", text(row(lv, 0), R.id.tv_optional_share_name));
		assertEquals("贵州茅台", text(row(lv, 1), R.id.tv_optional_share_name));
	}
}
