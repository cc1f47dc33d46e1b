/*
 * Tests browsing the simu portfolios: from the home function grid to the list and a detail, from
 * the home hot pager to the detail with its investors and discussion, and the detail screens of a
 * running portfolio and one taking bookings. Because data arrives after each screen starts, every
 * step waits with idleUntil, either for an adapter or for the detail's scroll view to turn
 * visible. Web pages that a screen opens or loads are fetched and checked for their text.
 */
package com.dalberix.android.simu;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.WebviewActivity;
import com.dalberix.android.ui.activity.social.ProjectPostListActivity;
import com.dalberix.android.ui.activity.simu.SimuBookingListActivity;
import com.dalberix.android.ui.activity.simu.SimuDetailActivity;
import com.dalberix.android.ui.activity.simu.SimuListActivity;
import com.dalberix.android.ui.activity.simu.SimuTouziListActivity;
import com.dalberix.android.ui.activity.simu.SimuTradingRecordActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.server.State;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SimuBrowseTest extends SimuTestBase {

	@Test
	public void homeFunctionOpensTheListAndARowItsDetail() throws Exception {
		project(2).addProperty("status", 7); // finished, 500000 grown to 535000
		MainActivity main = start(MainActivity.class);
		GridView grid = main.findViewById(R.id.gv_home_functions);
		idleUntil(() -> grid.getAdapter() != null);
		// Position 0 of the home function grid opens the portfolio list.
		grid.performItemClick(null, 0, 0);
		SimuListActivity list = next(main, SimuListActivity.class);
		ListView lv = list.findViewById(R.id.list_simu);
		idleUntil(() -> lv.getAdapter() != null && rows(lv).getCount() > 0);
		// The list shows every project in the server state.
		assertEquals(server.state.projects.size(), rows(lv).getCount());
		assertEquals("价值成长一号", text(row(lv, 0), R.id.text_title));
		assertEquals("30万元", text(row(lv, 0), R.id.text_value));
		assertEquals("已盈利", text(row(lv, 1), R.id.text_label));
		// A finished portfolio shows its profit: 535000 - 500000 = 35000, shown as 3.5万元.
		assertEquals("3.5万元", text(row(lv, 1), R.id.text_value));

		lv.performItemClick(null, 1, 0);
		SimuDetailActivity detail = next(list, SimuDetailActivity.class);
		// The scroll view turns visible only once the detail has loaded.
		idleUntil(() -> detail.findViewById(R.id.sv_crown).getVisibility() == View.VISIBLE);
		assertEquals("12%", text(detail, R.id.tv_crown_profit));
		assertEquals("70%", text(detail, R.id.tv_crow_progress));
		assertEquals("30万", text(detail, R.id.tv_crown_fund_remain));

		// The detail's description row opens a WebviewActivity whose PAGE_URL page names the
		// trader.
		click(detail, R.id.ll_crown_detail);
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(fetch(page.getStringExtra("PAGE_URL")).contains("操盘手：价值小李"));
	}

	@Test
	public void homePagerOpensTheDetailWithItsInvestorsAndDiscussion() {
		// Post 4 gets a product map that names this portfolio with id 1, and the detail counts it
		// as its one comment.
		JsonObject topic = State.one(server.state.posts, "id", 4), product = new JsonObject();
		product.addProperty("价值成长一号", "1");
		topic.add("product", product);
		MainActivity main = start(MainActivity.class);
		ViewPager pager = main.findViewById(R.id.vp_crownfunding_hot);
		// The pager fills in after loading, so the test waits for both its adapter and its first
		// child.
		idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		assertEquals("价值小李", text(pager.getChildAt(0), R.id.tv_crow_username));
		pager.getChildAt(0).performClick();
		SimuDetailActivity detail = next(main, SimuDetailActivity.class);
		idleUntil(() -> detail.findViewById(R.id.sv_crown).getVisibility() == View.VISIBLE);
		assertEquals("1条评论", text(detail, R.id.tv_crown_comment_label));
		assertEquals("价值成长一号", ((FlierTitleBarLayout) detail.findViewById(R.id.title_bar)).getmCenterTextView().getText().toString());

		// For this portfolio the record row opens the investor list; the booking test shows the
		// same row opening bookings instead.
		click(detail, R.id.ll_crown_record);
		SimuTouziListActivity investors = next(detail, SimuTouziListActivity.class);
		ListView lv = investors.findViewById(R.id.list_touzi);
		idleUntil(() -> lv.getAdapter() != null);
		assertEquals("1", text(investors, R.id.text_num));
		assertEquals("50万", text(investors, R.id.text_amount));
		assertEquals("稳健老王", text(row(lv, 0), R.id.text_nickname));

		click(detail, R.id.tv_crown_comment_label);
		Intent posts = shadowOf(detail).getNextStartedActivity();
		assertEquals(ProjectPostListActivity.class.getName(), posts.getComponent().getClassName());
		// The discussion screen gets the portfolio's id as a long.
		assertEquals(1L, posts.getLongExtra("SIMU_ID", 0));
	}

	@Test
	public void runningPortfolioShowsItsAssetsAndTradesNewestFirst() throws Exception {
		SimuDetailActivity detail = detail(2);
		// 7% is the growth from 500000 to 535000: 35000 / 500000.
		assertEquals("7%", text(detail, R.id.tv_crown_profit));
		// The page loaded in the embedded H5 view shows the same total assets.
		assertTrue(fetch(shadowOf((WebView) detail.findViewById(R.id.wv_crown_h5)).getLastLoadedUrl()).contains("总资产：535000.00元"));

		click(detail, R.id.ll_crown_shicang);
		SimuTradingRecordActivity trades = next(detail, SimuTradingRecordActivity.class);
		ListView lv = trades.findViewById(R.id.list_record);
		idleUntil(() -> lv.getAdapter() != null);
		// Three trades, newest first, so the first row is the latest close.
		assertEquals(3, rows(lv).getCount());
		assertEquals("平仓", text(row(lv, 0), R.id.text_action));
		assertEquals("2024-06-07 14:30", text(row(lv, 0), R.id.text_deal_time));
		assertEquals("155.1元", text(row(lv, 0), R.id.text_price));
	}

	@Test
	public void bookingPortfolioListsItsBookings() {
		SimuDetailActivity detail = detail(3);
		// A portfolio taking bookings offers booking on its join button, and its record row opens
		// the booking list.
		assertEquals("预约众筹", text(detail, R.id.btn_crown_join));
		click(detail, R.id.ll_crown_record);
		SimuBookingListActivity books = next(detail, SimuBookingListActivity.class);
		ListView lv = books.findViewById(R.id.list_booking);
		idleUntil(() -> lv.getAdapter() != null);
		assertEquals("1", text(books, R.id.text_num));
		assertEquals("5,000", text(books, R.id.text_amount));
		assertEquals("价值小李", text(row(lv, 0), R.id.text_nickname));
	}
}
