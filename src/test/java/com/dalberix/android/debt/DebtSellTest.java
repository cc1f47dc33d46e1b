/*
 * Publishes a transfer of user 1's holding. launch reaches the transfer screen from the mine tab's
 * wealth list, and DebtRulesTest reuses it. The first test enters shares and a price, checks the
 * fee, and then finds the new debt last in the server's debts and first on the public list. The
 * second test leaves the share count empty and checks that nothing is published.
 */
package com.dalberix.android.debt;

import android.view.View;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.entity.debt.DebtInfo;
import com.dalberix.android.ui.activity.debt.CreateDebtSuccActivity;
import com.dalberix.android.ui.activity.debt.DebtListActivity;
import com.dalberix.android.ui.activity.debt.LaunchDebtTransferActivity;
import com.dalberix.android.ui.activity.wealth.MyWealthActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static com.dalberix.server.State.n;
import static org.junit.Assert.*;

/** A holding's transfer screen, opened from my wealth's 转让, publishes a transfer the public list shows. */
public class DebtSellTest extends DebtTestBase {

	/** Mine → 我的理财 → 转让 of user 1's QFITS holding (order 4), loaded. */
	static LaunchDebtTransferActivity launch() {
		MyWealthActivity mine = fromMine(R.id.user_center_my_wealth_tv, MyWealthActivity.class);
		ListView l = mine.findViewById(R.id.my_weath_list_view);
		// The wealth list has two rows; the one at position 1 is the holding whose action reads
		// 转让.
		assertEquals(2, rows(l, 2));
		View holding = row(l, 1);
		assertEquals("转让", text(holding, R.id.text_view));
		holding.findViewById(R.id.text_view).performClick();
		LaunchDebtTransferActivity a = next(mine, LaunchDebtTransferActivity.class);
		// The title fills in once the holding has loaded, so the screen is returned only after
		// that.
		idleUntil(() -> text(a, R.id.text_title).length() > 0);
		return a;
	}

	@Test
	public void publishesATransferThatTheListShows() {
		LaunchDebtTransferActivity a = launch();
		assertEquals("重航生息 1期", text(a, R.id.text_title));
		assertEquals("1万份", text(a, R.id.text_debt_remain));
		assertEquals("1.022元", text(a, R.id.text_net_value)); // 9% a year over its 90 days
		type(a, R.id.edit_shares, "10000");
		type(a, R.id.edit_price, "10200");
		// The fee on a 10200 price is 51元, half a percent.
		assertEquals("51元", text(a, R.id.text_fee));
		click(a, R.id.btn_ok);
		idleUntil(a::isFinishing);
		next(a, CreateDebtSuccActivity.class);

		JsonObject d = server.state.debts.get(server.state.debts.size() - 1);
		assertEquals(1, n(d, "user_id"));
		assertEquals(4, n(d, "touzi_id"));
		assertEquals(2, n(d, "debt_type"));
		// The server stores both values a hundredfold: 10000 shares become 1000000, and the 10200
		// price becomes 1020000.
		assertEquals(1000000, n(d, "debt_shares"));
		assertEquals(1020000, n(d, "price"));
		// Status 1 marks an open transfer; a cancel sets 3 and a sale sets 2.
		assertEquals(1, n(d, "status"));

		ListView l = loaded(start(DebtListActivity.class));
		// Position 1 is the first row after the header, so the new transfer leads the public list.
		assertEquals(n(d, "debt_id"), ((DebtInfo) l.getAdapter().getItem(1)).debt_id);
	}

	@Test
	public void anEmptyShareCountIsRefused() {
		LaunchDebtTransferActivity a = launch();
		int debts = server.state.debts.size();
		type(a, R.id.edit_price, "10400");
		click(a, R.id.btn_ok);
		// The pause gives any request time to land before checking that no debt was added.
		idle(500);
		assertEquals("请输入转让份数", errorText());
		assertFalse(a.isFinishing());
		assertEquals(debts, server.state.debts.size());
	}
}
