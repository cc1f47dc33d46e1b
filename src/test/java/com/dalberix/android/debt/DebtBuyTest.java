/*
 * Buys the transfer titled 稳盈 12个月 转让 as user 1, starting from the home tab's function grid and
 * passing through the detail screen and the pay centre. It then checks the sale in the server's
 * state: the debt is closed, the buyer pays the price, the seller gets the price less a fee, and
 * the buyer holds the order. The second test shows that buying while logged out leads to the login
 * screen and creates no debt order.
 */
package com.dalberix.android.debt;

import android.widget.GridView;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.activity.debt.BuyDebtSuccActivity;
import com.dalberix.android.ui.activity.debt.DebtDetailActivity;
import com.dalberix.android.ui.activity.debt.DebtListActivity;
import com.dalberix.library.utils.MoneyUtils;
import com.google.gson.JsonObject;

import org.junit.Test;

import static com.dalberix.server.State.n;
import static com.dalberix.server.State.one;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** From the home tab's debt function to the list, a debt's detail, the pay centre and the success screen. */
public class DebtBuyTest extends DebtTestBase {

	@Test
	public void buysADebtFromTheHomeFunctionThroughThePayCentre() {
		login("13800000001");
		MainActivity main = start(MainActivity.class);
		GridView grid = main.findViewById(R.id.gv_home_functions);
		idleUntil(() -> grid.getAdapter() != null);
		// Position 1 in the home function grid is the entry that opens the debt list.
		grid.performItemClick(null, 1, 1);
		DebtListActivity list = next(main, DebtListActivity.class);
		ListView l = loaded(list);
		l.performItemClick(null, row(l, "稳盈 12个月 转让"), 0);
		DebtDetailActivity detail = detail(list);
		// Amounts are in fen, and the detail shows the price of 1020000 as its 万 string.
		assertEquals(MoneyUtils.toWanStringFromFen(1020000), text(detail, R.id.text_price));

		click(detail, R.id.btn_buy);
		PaycenterActivity pay = payCentre(detail);
		click(pay, R.id.btn_pay);
		idleUntil(pay::isFinishing);
		BuyDebtSuccActivity succ = next(pay, BuyDebtSuccActivity.class);
		// The success screen shows the face amount bought, 1000000 fen, not the 1020000 price
		// paid.
		assertEquals(MoneyUtils.toWanStringFromFen(1000000), text(succ, R.id.touzi_succ_amount));
		assertEquals("查看我的理财", text(succ, R.id.btn_view_my_wealth));

		JsonObject debt = one(server.state.debts, "debt_id", 1), held = one(server.state.orders, "debt_id", 1);
		// Status 2 is a sold transfer, and none of its shares are left to buy.
		assertEquals(2, n(debt, "status"));
		assertEquals(0, n(debt, "ketou_shares"));
		// User 1 starts with 1500000 fen and pays the 1020000 price, which leaves 480000.
		assertEquals(1500000 - 1020000, n(user(1), "balance"));
		// User 2, the seller, starts at 80000 and gets the price less 5100, half a percent of
		// 1020000, for 1094900 in all.
		assertEquals(80000 + 1020000 - 5100, n(user(2), "balance"));
		assertEquals(1, n(held, "user_id"));
		assertEquals("wealth", held.get("type").getAsString());
		assertEquals(1000000, n(held, "amount"));
		// Order 2 drops by the 1000000 sold, from 2000000 to 1000000.
		assertEquals(2000000 - 1000000, n(one(server.state.orders, "id", 2), "amount"));
	}

	@Test
	public void buyingLoggedOutAsksForTheLogin() {
		DebtListActivity list = start(DebtListActivity.class);
		ListView l = loaded(list);
		l.performItemClick(null, row(l, "稳盈 12个月 转让"), 0);
		DebtDetailActivity detail = detail(list);
		click(detail, R.id.btn_buy);
		idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		next(detail, LoginActivity.class);
		// No order of type debt exists, so nothing was bought.
		assertNull(one(server.state.orders, "type", "debt"));
	}
}
