/*
 * Tests the rules behind the debt screens. The public list loads ten at a time, and a home tab
 * debt row opens its detail. A user can't buy their own transfer. A transfer sold between the
 * detail and the payment is not charged. A seller can't offer more shares than the holding has
 * left. Each test changes the server's state directly where needed, then checks both the message
 * on screen and the state.
 */
package com.dalberix.android.debt;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.activity.debt.DebtDetailActivity;
import com.dalberix.android.ui.activity.debt.DebtListActivity;
import com.dalberix.android.ui.activity.debt.LaunchDebtTransferActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.utils.MoneyUtils;
import com.google.gson.JsonObject;

import org.junit.Test;

import static com.dalberix.server.State.n;
import static com.dalberix.server.State.one;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rules the debt jobs rest on: paging, the home rows, who may buy, how much may be offered. */
public class DebtRulesTest extends DebtTestBase {

	@Test
	public void theListComesInPagesOfTen() {
		// Adds 11 copies of the first debt under new ids and titles. With the two debts the server
		// starts with, that makes 13, more than one page.
		for (int i = 0; i < 11; i++) {
			JsonObject d = server.state.debts.get(0).deepCopy();
			d.addProperty("debt_id", 100 + i);
			d.addProperty("title", "转让 " + i);
			server.state.debts.add(d);
		}
		DebtListActivity a = start(DebtListActivity.class);
		ListView l = loaded(a);
		// The adapter count includes a header and a footer, hence the minus 2: ten rows on the
		// first page.
		assertEquals(10, l.getAdapter().getCount() - 2);
		// the footer's 加载更多
		((LinearLayout) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0).performClick();
		// Loading more brings the other three rows, 13 in all.
		idleUntil(() -> l.getAdapter().getCount() - 2 == 13);
		assertEquals(13, l.getAdapter().getCount() - 2);
	}

	@Test
	public void aHomeDebtRowOpensItsDetail() {
		MainActivity main = start(MainActivity.class);
		ListView home = main.findViewById(R.id.list_debt);
		idleUntil(() -> home.getAdapter() != null && home.getAdapter().getCount() > 0);
		home.performItemClick(null, 0, 0);
		DebtDetailActivity d = detail(main);
		assertEquals("稳盈 12个月 转让", ((FlierTitleBarLayout) d.findViewById(R.id.title_bar)).getmCenterTextView().getText().toString());
		assertEquals("240", text(d, R.id.text_days));
	}

	@Test
	public void nobodyBuysTheirOwnDebt() {
		login("13800000001");
		DebtListActivity list = start(DebtListActivity.class);
		ListView l = loaded(list);
		l.performItemClick(null, row(l, "价值成长一号 转让"), 0);
		DebtDetailActivity d = detail(list);
		click(d, R.id.btn_buy);
		// 价值成长一号 转让 is user 1's own transfer, so the buy is refused in the error dialog and no
		// screen starts.
		idleUntil(() -> !errorText().isEmpty());
		assertEquals("不能购买自己转让的债权", errorText());
		assertNull(shadowOf(d).peekNextStartedActivity());
	}

	@Test
	public void aDebtSoldBeforeThePaymentIsNotPaidFor() {
		login("13800000001");
		DebtListActivity list = start(DebtListActivity.class);
		ListView l = loaded(list);
		l.performItemClick(null, row(l, "稳盈 12个月 转让"), 0);
		DebtDetailActivity d = detail(list);
		click(d, R.id.btn_buy);
		PaycenterActivity pay = payCentre(d);
		// Marks the debt sold after the pay centre has opened, so only the payment step can catch
		// it.
		one(server.state.debts, "debt_id", 1).addProperty("status", 2);
		click(pay, R.id.btn_pay);
		idleUntil(() -> !errorText().isEmpty());
		assertEquals("该债权已转出", errorText());
		// User 1's balance stays at its starting 1500000, and the debt order stays at status 0,
		// unpaid.
		assertEquals(1500000, n(one(server.state.users, "user_id", 1), "balance"));
		assertEquals(0, n(one(server.state.orders, "type", "debt"), "status"));
	}

	@Test
	public void noMoreThanTheHoldingsOpenRestIsOffered() {
		LaunchDebtTransferActivity a = DebtSellTest.launch();
		int debts = server.state.debts.size();
		// 470100 shares is far above the 1万份 the transfer screen says remain.
		type(a, R.id.edit_shares, "470100");
		type(a, R.id.edit_price, "470100");
		click(a, R.id.btn_ok);
		idleUntil(() -> errorText().length() > 0);
		assertEquals("转让份数超过可转让份数", errorText());
		// The unchanged debt count shows that nothing was published.
		assertEquals(debts, server.state.debts.size());
	}

}
