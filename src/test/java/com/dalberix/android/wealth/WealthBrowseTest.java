/*
 * Drives the wealth screens under Robolectric against the test server's products. The tests reach
 * the list and a detail from the home tab, page through past products, and open each row of a W
 * and a Q detail screen. Each test starts a screen, then waits with idleUntil until a reply has
 * filled a list or made sv_wealth visible. It follows each click with next() to the screen that
 * click started. product() edits the server's own records before a screen opens, so later replies
 * carry the change.
 */
package com.dalberix.android.wealth;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.wealth.WealthAnnActivity;
import com.dalberix.android.ui.activity.wealth.WealthDetailQActivity;
import com.dalberix.android.ui.activity.wealth.WealthDetailSActivity;
import com.dalberix.android.ui.activity.wealth.WealthDetailWActivity;
import com.dalberix.android.ui.activity.wealth.WealthEnsureActivity;
import com.dalberix.android.ui.activity.wealth.WealthIntroActivity;
import com.dalberix.android.ui.activity.wealth.WealthInvestListActivity;
import com.dalberix.android.ui.activity.wealth.WealthListActivity;
import com.dalberix.android.ui.activity.wealth.WealthPeiziActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The wealth list from the home tab, the detail of each type and what its rows open. */
public class WealthBrowseTest extends WealthBase {

	@Test
	public void homeTabOpensTheListAndARowItsDetail() {
		MainActivity main = start(MainActivity.class);
		ListView home = main.findViewById(R.id.lv_home_wealth);
		// count() reads the unwrapped adapter, so these 3 are product rows without header or
		// footer views; the wait ends once the home reply has filled them.
		idleUntil(() -> count(home) == 3);
		// performItemClick hands position 1 to the list's click listener as given, without
		// adjusting for header views the way count() does.
		home.performItemClick(null, 1, 0);
		WealthDetailSActivity t0 = next(main, WealthDetailSActivity.class);
		idleUntil(() -> t0.findViewById(R.id.sv_wealth).getVisibility() == View.VISIBLE);
		assertEquals("4.5%", text(t0, R.id.tv_wealth_lilv));

		GridView grid = main.findViewById(R.id.gv_home_functions);
		// The third cell of the home function grid opens the full list.
		grid.performItemClick(null, 2, 0);
		WealthListActivity list = next(main, WealthListActivity.class);
		ListView lv = list.findViewById(R.id.list_wealth);
		idleUntil(() -> count(lv) == 3);
		assertEquals("稳盈 12个月", text(row(lv, 0), R.id.lv_wealth_name));
		assertEquals("24%", text(row(lv, 0), R.id.lv_wealth_progress));
		lv.performItemClick(null, 1, 0);
		WealthDetailWActivity w = next(list, WealthDetailWActivity.class);
		idleUntil(() -> w.findViewById(R.id.sv_wealth).getVisibility() == View.VISIBLE);
		assertEquals("8%", text(w, R.id.tv_wealth_lilv));
		assertEquals("38万份", text(w, R.id.tv_wealth_fund_remain));
	}

	@Test
	public void listPagesPastProductsAfterTheOnesOnSale() {
		// Adds 11 copies of product 1 with ids 101 to 111, no balance left and ctime rising with
		// i; the list shows them after the products on sale, over two pages.
		for (int i = 1; i <= 11; i++) {
			JsonObject p = product(1).deepCopy();
			p.addProperty("wealth_id", 100 + i);
			p.addProperty("name", "往期 " + i);
			p.addProperty("balance_amount", 0);
			p.addProperty("ctime", 1700000000 + i);
			server.state.wealth.add(p);
		}
		WealthListActivity list = start(WealthListActivity.class);
		ListView lv = list.findViewById(R.id.list_wealth);
		idleUntil(() -> count(lv) == 13); // the 3 on sale, then 10 past ones: the seed's 重航生息 1期 and 往期 11 to 3
		// Row 3 is the first row after the 3 on sale, and it shows list_wealth_before.
		assertEquals(View.VISIBLE, row(lv, 3).findViewById(R.id.list_wealth_before).getVisibility());
		assertEquals("往期 11", text(row(lv, 4), R.id.lv_wealth_name));
		assertEquals("已经抢光", text(row(lv, 4), R.id.lv_wealth_ckwc));

		((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0).performClick();
		// The view at the last position of the header-wrapped adapter is what was clicked above;
		// that click loads the next page, which adds 往期 2 and 1 (13 + 2 = 15) and ends with 往期 1
		// at index 14.
		idleUntil(() -> count(lv) == 15);
		assertEquals("往期 1", text(row(lv, 14), R.id.lv_wealth_name));
	}

	@Test
	public void detailRowsOpenTermsGuaranteeInvestorsAndPeizis() {
		// detail() returns only once sv_wealth is visible, so the rows below can be clicked
		// straight away.
		WealthDetailWActivity w = detail(WealthDetailWActivity.class, 1);
		// Every click below is made on the same screen w, and next(w, …) picks out the screen that
		// click started.
		click(w, R.id.ll_wealth_detail);
		WealthIntroActivity intro = next(w, WealthIntroActivity.class);
		assertEquals("按月付息，到期还本", text(intro, R.id.wealth_intro_hkfs));
		assertEquals("38万份", text(intro, R.id.wealth_intro_remainamount));

		click(w, R.id.ll_wealth_ensure);
		WealthEnsureActivity ensure = next(w, WealthEnsureActivity.class);
		// The ensure screen loads a URL into its WebView. The test checks the path and query, then
		// fetches the URL itself with page() to read the HTML that was served.
		String url = shadowOf((WebView) ensure.findViewById(R.id.wealth_ensure_webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/wealth/safety?res_type=html5&id=1"));
		assertTrue(page(url).contains("稳盈 12个月的资金由第三方托管"));

		click(w, R.id.ll_wealth_invest);
		WealthInvestListActivity investors = next(w, WealthInvestListActivity.class);
		ListView il = investors.findViewById(R.id.list_wealth_invest);
		// Investors come in by a request, so the test waits for 2 rows; the header fields show the
		// same count and a total of 12万.
		idleUntil(() -> count(il) == 2);
		assertEquals("2", text(investors, R.id.wealth_invest_totalcnt));
		assertEquals("12万", text(investors, R.id.wealth_invest_totalamount));
		assertEquals("价值小李", text(row(il, 0), R.id.lv_wealth_invest_nickname));

		click(w, R.id.ll_wealth_project);
		WealthPeiziActivity peizis = next(w, WealthPeiziActivity.class);
		ListView pl = peizis.findViewById(R.id.wealth_peizilist_view);
		// Unlike the investor and announcement lists, this list is checked without waiting, so its
		// 2 rows must already be in the adapter when the screen starts.
		assertEquals(2, count(pl));
		assertEquals("王先生借款6万元 | 8万元股票做抵押", text(row(pl, 0), R.id.peizi_detail_summary));
	}

	@Test
	public void qfitsDetailBooksAndListsItsAnnouncements() {
		// Product 3 can be booked, so this detail shows the book line and hides the fund line.
		WealthDetailQActivity q = detail(WealthDetailQActivity.class, 3);
		assertEquals("11%", text(q, R.id.tv_wealth_lilv));
		assertEquals(View.VISIBLE, q.findViewById(R.id.tv_wealth_book_line).getVisibility());
		assertEquals(View.GONE, q.findViewById(R.id.tv_wealth_fund_line).getVisibility());

		click(q, R.id.ll_wealth_ann);
		WealthAnnActivity anns = next(q, WealthAnnActivity.class);
		ListView al = anns.findViewById(R.id.wealth_annlist_view);
		idleUntil(() -> count(al) == 2);
		assertEquals("投资范围", text(row(al, 0), R.id.wealth_ann_title));

		click(q, R.id.ll_wealth_detail);
		WealthIntroActivity intro = next(q, WealthIntroActivity.class);
		assertEquals("11%（保底9%）", text(intro, R.id.wealth_intro_lilv));
		assertEquals("筹满次日计息", text(intro, R.id.wealth_intro_qxsj));
	}

	@Test
	public void soldOutQfitsShowsItsAssetsPage() {
		// product() returns the server's record, so these edits change what the detail request
		// receives: status 0 and no balance left put the screen in its finished state.
		product(3).addProperty("status", 0);
		product(3).addProperty("balance_amount", 0);
		WealthDetailQActivity q = detail(WealthDetailQActivity.class, 3);
		assertEquals(View.VISIBLE, q.findViewById(R.id.tv_wealth_finish_line).getVisibility());
		// The assets WebView's URL is fetched with page() so the served HTML can be checked
		// directly.
		String url = shadowOf((WebView) q.findViewById(R.id.wealth_zichan_webview)).getLastLoadedUrl();
		assertTrue(page(url).contains("募集300000元"));
		// On a finished product, the see-other button leads to the full list.
		click(q, R.id.btn_wealth_seeother);
		next(q, WealthListActivity.class);
	}
}
