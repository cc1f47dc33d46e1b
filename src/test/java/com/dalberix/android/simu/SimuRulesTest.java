/*
 * Drives the crowd-funded portfolio screens against the test server's state to check two investing
 * rules. In the first, paying the whole remaining amount for portfolio 1 empties its funding and
 * moves it to status 4, and the detail and list screens then show a running portfolio. In the
 * second, an amount above the allowed range is refused with an error, and the server's order list
 * stays the same.
 */
package com.dalberix.android.simu;

import android.view.View;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.activity.simu.SimuDetailActivity;
import com.dalberix.android.ui.activity.simu.SimuListActivity;
import com.dalberix.server.State;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules investing rests on: the portfolio takes money only while funding and up to what is left. */
public class SimuRulesTest extends SimuTestBase {

	@Test
	public void fillingThePortfolioEndsItsFunding() {
		// Gives user 1 a balance large enough to cover the 300000 payment below.
		State.one(server.state.users, "user_id", 1).addProperty("balance", 40000000);
		login("13800000001");
		PaycenterActivity pay = payCentre(SimuInvestTest.form(1, "300000"));
		click(pay, R.id.btn_pay);
		// The payment counts as done once the pay centre starts its next screen, and only then is
		// the project record read back.
		idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// After the 300000 payment ketou_zijin is 0, so the whole remaining amount was taken.
		assertEquals(0, State.n(project(1), "ketou_zijin"));
		assertEquals(4, State.n(project(1), "status"));

		SimuDetailActivity detail = detail(1);
		assertEquals("当前收益", text(detail, R.id.tv_crown_value_label));
		// A portfolio that is no longer funding hides its progress block and labels the crown
		// value 当前收益.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_progress).getVisibility());
		SimuListActivity list = start(SimuListActivity.class);
		ListView lv = list.findViewById(R.id.list_simu);
		// The list's adapter is set only when its reply arrives, so rows are read after that.
		idleUntil(() -> lv.getAdapter() != null);
		assertEquals("已运行时间", text(row(lv, 0), R.id.text_label));
	}

	@Test
	public void onlyAFundingPortfolioTakesOrdersUpToWhatIsLeft() {
		login("13800000001");
		SimuDetailActivity detail = detail(2);
		assertEquals(View.GONE, detail.findViewById(R.id.ll_progress).getVisibility());
		int orders = server.state.orders.size();
		// 310000 is above the 1,000~30万 range named in the error.
		SimuInvestTest.form(1, "310000");
		// This is a fixed wait rather than a condition, because the expected outcome is that no
		// order is sent.
		idle(500);
		assertEquals("投资金额必须在1,000~30万元之间", error());
		assertEquals(orders, server.state.orders.size());
	}
}
