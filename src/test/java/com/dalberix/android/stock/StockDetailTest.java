/*
 * Opens stock pages of StockDetailActivity against the test server and checks each section: quote,
 * minute, five-day and K-line charts, news and announcements with the document list and web view,
 * money flow, company data and holders, and the full-screen StockChartActivity. open builds the
 * start intent with a one-stock list under STOCK_LIST. page then waits for the view pager's
 * current fragment to have its view, and every later lookup goes through that view. page, shown,
 * click and filled are static so MarketTest and WatchListTest reuse them. The last test changes
 * the server's stock data mid-test to show that the full-screen chart works from K-lines already
 * fetched.
 */
package com.dalberix.android.stock;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalberix.android.AppTestBase;
import com.dalberix.android.R;
import com.dalberix.android.entity.stock.StockBase;
import com.dalberix.android.ui.activity.WebviewActivity;
import com.dalberix.android.ui.activity.stock.DocListActivity;
import com.dalberix.android.ui.activity.stock.StockChartActivity;
import com.dalberix.android.ui.activity.stock.StockDetailActivity;
import com.dalberix.server.State;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A stock's page: quote, charts, news and the rest, the full list of documents and the full-screen chart. */
public class StockDetailTest extends AppTestBase {

	/** The page of the stock shown, once its view is built. */
	static View page(StockDetailActivity a) {
		// Both the fragment and its view can be null right after start; the condition calls shown
		// afresh each time, so it follows whichever item is current.
		idleUntil(() -> shown(a) != null && shown(a).getView() != null);
		return shown(a).getView();
	}

	static Fragment shown(StockDetailActivity a) {
		ViewPager vp = a.findViewById(R.id.view_pager_fragment);
		// Asks the adapter for the item at the current position, which gives the fragment on the
		// visible page without needing a tag or id.
		return (Fragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem());
	}

	static StockDetailActivity open(String code, String name) {
		ArrayList<StockBase> l = new ArrayList<>();
		// The activity takes a list of stocks; a single entry makes the opened page this stock.
		l.add(new StockBase(code, name));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class);
		i.putParcelableArrayListExtra(StockDetailActivity.STOCK_LIST, l);
		return start(StockDetailActivity.class, i);
	}

	/**
	 * Takes a View so clicks reach ids inside a fragment's page; MarketTest calls it qualified
	 * because the click it inherits is used with an activity.
	 */
	static void click(View v, int id) {
		v.findViewById(id).performClick();
	}

	static ListView filled(View v, int id, int count) {
		ListView lv = v.findViewById(id);
		// Counts through WatchListTest.rows so header views are not counted; the count must match
		// exactly, so a list that grows past it never ends the wait.
		idleUntil(() -> lv.getAdapter() != null && WatchListTest.rows(lv).getCount() == count);
		return lv;
	}

	@Test
	public void detailShowsQuoteMinutesFiveDaysAndKLines() {
		View p = page(open("sh600000", "浦发银行"));
		LineChart minutes = p.findViewById(R.id.minute_line_chart);
		// Waits for both the chart data and the price text, since both are checked below.
		idleUntil(() -> minutes.getData() != null && "7.19".equals(text(p, R.id.text_price)));
		assertEquals("+1.55%", text(p, R.id.text_delta_percent));
		assertEquals("7.20", text(p, R.id.text_sale1_price));
		// Slot 241 is 15:00 in the minute-slot mapping StockRulesTest checks (1500 maps to 241),
		// so this point holds the closing price 7.19.
		assertNotNull(minutes.getData().getDataSets().get(0).getEntryForXIndex(241));
		assertEquals(7.19f, minutes.getData().getDataSets().get(0).getEntryForXIndex(241).getVal(), 0.001);
		click(p, R.id.text_5day_chart);
		LineChart five = p.findViewById(R.id.five_day_minute_line_chart);
		// The fifth day label marks the five-day data as arrived; the labels run from 06-03 at
		// day1 to 06-07 at day5.
		idleUntil(() -> "06-07".equals(text(p, R.id.text_day5)));
		assertEquals("06-03", text(p, R.id.text_day1));
		assertNotNull(five.getData().getDataSets().get(0).getEntryForXIndex(299));
		click(p, R.id.text_day_kchart);
		CombinedChart dayK = p.findViewById(R.id.dayk_chart);
		idleUntil(() -> dayK.getData() != null);
		assertEquals(7.19f, dayK.getCandleData().getDataSets().get(0).getEntryForXIndex(5).getClose(), 0.001);
		// The last day candle sits at index 5 with the 7.19 close, and index 6 is empty.
		assertNull(dayK.getCandleData().getDataSets().get(0).getEntryForXIndex(6));
		click(p, R.id.text_week_kchart);
		CombinedChart weekK = p.findViewById(R.id.weekk_chart);
		idleUntil(() -> weekK.getData() != null);
		// The week chart has two candles: the first week's low is 6.92, the second week's high
		// 7.21, and nothing is at index 2.
		assertEquals(6.92f, weekK.getCandleData().getDataSets().get(0).getEntryForXIndex(0).getLow(), 0.001);
		assertEquals(7.21f, weekK.getCandleData().getDataSets().get(0).getEntryForXIndex(1).getHigh(), 0.001);
		assertNull(weekK.getCandleData().getDataSets().get(0).getEntryForXIndex(2));
	}

	@Test
	public void newsListMoreAndContent() {
		StockDetailActivity a = open("sh600000", "浦发银行");
		View p = page(a);
		ListView news = filled(p, R.id.list_stock_news, 5);
		assertEquals("浦发银行放量上涨，收盘创近一月新高", text(row(news, 0), R.id.text_title));
		assertEquals("06-07", text(row(news, 0), R.id.text_date));
		// The announcement tab fills list_stock_announce with one row; going back to the news tab
		// brings back the link that opens the full document list.
		click(p, R.id.text_stock_announcement);
		assertEquals("浦发银行关于利润分配实施的公告", text(row(filled(p, R.id.list_stock_announce, 1), 0), R.id.text_title));
		click(p, R.id.text_stock_news);
		assertEquals("点击查看更多", text(p, R.id.text_more_news));
		click(p, R.id.text_more_news);
		DocListActivity all = next(a, DocListActivity.class);
		ListView docs = filled(all.getWindow().getDecorView(), R.id.list_docs, 6);
		assertEquals("浦发银行召开年度股东大会", text(row(docs, 5), R.id.text_title));
		// Clicking the sixth document opens the web view on the server's news detail URL.
		docs.performItemClick(row(docs, 5), 6, 0);
		WebviewActivity web = next(all, WebviewActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		// server.base is the test server's root, so the URL checks both the path and the html5
		// query the app builds.
		assertEquals(server.base + "/api/stock/news/detail?res_type=html5&newsid=106", url);
	}

	@Test
	public void moneyFlowCompanyAndHolders() {
		View p = page(open("sh600000", "浦发银行"));
		PieChart pie = p.findViewById(R.id.zijin_pie_chart);
		BarChart bars = p.findViewById(R.id.zijin_bar_chart);
		idleUntil(() -> bars.getData() != null);
		// Only the bar chart is waited for; the pie chart is read right after, so it has to be
		// filled no later than the bars.
		assertEquals(113242500f, pie.getData().getDataSets().get(0).getEntryForXIndex(0).getVal(), 1);
		assertEquals(9706f, bars.getData().getDataSets().get(0).getEntryForXIndex(4).getVal(), 0.001);
		click(p, R.id.text_stock_base_info);
		idleUntil(() -> "浦发银行".equals(text(p, R.id.text_company_name)));
		assertEquals("上海证券交易所", text(p, R.id.text_exchange));
		assertEquals("1999-11-10", text(p, R.id.text_ipo_date));
		click(p, R.id.text_stock_shareholder);
		ListView holders = filled(p, R.id.list_stockholder, 3);
		assertEquals("21.22%", text(row(holders, 0), R.id.text_percent));
		assertEquals("增持", text(row(holders, 2), R.id.text_status));
		assertEquals("2024年一季度", text(p, R.id.text_season));
	}

	@Test
	public void fullScreenChartSwitchesPeriods() {
		StockDetailActivity a = open("sz000858", "五粮液");
		View p = page(a);
		idleUntil(() -> "155.10".equals(text(p, R.id.text_price)));
		click(p, R.id.ll_minute_panel);
		StockChartActivity chart = next(a, StockChartActivity.class);
		// The full-screen chart shows its own quote, so the price is waited for again in the new
		// activity.
		idleUntil(() -> "155.10".equals(text(chart, R.id.text_current_price)));
		assertEquals("五粮液", text(chart, R.id.text_stock_name));
		assertEquals("15:00", text(chart, R.id.text_deal_time));
		click(chart, R.id.text_day_kchart);
		// The MA5 label holds more than its four-character prefix "MA5 " only once a value is
		// appended, which marks the day K-lines as loaded.
		idleUntil(() -> text(chart, R.id.text_dayk_ma5).length() > 4);
		assertEquals("MA5 151.71", text(chart, R.id.text_dayk_ma5));
		click(chart, R.id.text_month_kchart);
		CombinedChart month = chart.findViewById(R.id.monthk_chart);
		idleUntil(() -> text(chart, R.id.text_monthk_ma5).length() > 4);
		// The month chart has nothing at index 2.
		assertNull(month.getCandleData().getDataSets().get(0).getEntryForXIndex(2));
		assertEquals("MA5 152.77", text(chart, R.id.text_monthk_ma5));
	}

	@Test
	public void fetchedKLinesAreKeptForTheFullScreenChart() {
		StockDetailActivity a = open("sh601857", "中国石油");
		View p = page(a);
		click(p, R.id.text_day_kchart);
		CombinedChart dayK = p.findViewById(R.id.dayk_chart);
		idleUntil(() -> dayK.getData() != null);
		// Adds one more day to the server's data for this stock after the page has already fetched
		// its day K-lines.
		State.one(server.state.stocks, "code", "sh601857").getAsJsonArray("days")
				.add(JsonParser.parseString("[20240610, 9.22, 9.40, 9.20, 9.35, 150000000]"));
		click(p, R.id.ll_dayk_panel);
		StockChartActivity chart = next(a, StockChartActivity.class);
		CombinedChart full = chart.findViewById(R.id.dayk_chart);
		idleUntil(() -> full.getData() != null);
		// The last candle stays at index 5 with 9.22 and index 6 is empty, so the full-screen
		// chart shows the six days fetched before the change rather than the server's grown list.
		assertEquals(9.22f, full.getCandleData().getDataSets().get(0).getEntryForXIndex(5).getClose(), 0.001);
		assertNull(full.getCandleData().getDataSets().get(0).getEntryForXIndex(6));
	}
}
