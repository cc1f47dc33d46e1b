package com.dalberix.android.debt;

import android.content.Intent;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.entity.debt.DebtInfo;
import com.dalberix.android.ui.activity.debt.CreateDebtSuccActivity;
import com.dalberix.android.ui.activity.debt.DebtListActivity;
import com.dalberix.android.ui.activity.debt.LaunchDebtTransferActivity;
import com.dalberix.library.utils.MoneyUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.dalberix.server.State.n;
import static org.junit.Assert.*;

/** Job 2: a holding's transfer screen (as the my-crowdfunding list opens it) publishes a transfer the public list shows. */
public class DebtSellTest extends DebtTestBase {

	/** The transfer screen for user 1's crowdfunding holding (order 3), loaded. */
	static LaunchDebtTransferActivity launch() {
		login("13800000001");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LaunchDebtTransferActivity.class);
		i.putExtra("touzi_id", 3L);
		i.putExtra("debt_type", 1);
		LaunchDebtTransferActivity a = start(LaunchDebtTransferActivity.class, i);
		idleUntil(() -> text(a, R.id.text_title).length() > 0);
		return a;
	}

	@Test
	public void publishesATransferThatTheListShows() {
		LaunchDebtTransferActivity a = launch();
		assertEquals("价值成长一号", text(a, R.id.text_title));
		// 500000 yuan held, 30000 of them still offered in the seed's open transfer
		assertEquals(MoneyUtils.toWanStringFromFen(47000000) + "份", text(a, R.id.text_debt_remain));
		assertEquals("1.049元", text(a, R.id.text_net_value));
		type(a, R.id.edit_shares, "10000");
		type(a, R.id.edit_price, "10400");
		assertEquals("52元", text(a, R.id.text_fee));
		click(a, R.id.btn_ok);
		idleUntil(a::isFinishing);
		next(a, CreateDebtSuccActivity.class);

		JsonObject d = server.state.debts.get(server.state.debts.size() - 1);
		assertEquals(1, n(d, "user_id"));
		assertEquals(3, n(d, "touzi_id"));
		assertEquals(1000000, n(d, "debt_shares"));
		assertEquals(1040000, n(d, "price"));
		assertEquals(1, n(d, "status"));

		ListView l = loaded(start(DebtListActivity.class));
		assertEquals(n(d, "debt_id"), ((DebtInfo) l.getAdapter().getItem(1)).debt_id);
	}

	@Test
	public void anEmptyShareCountIsRefused() {
		LaunchDebtTransferActivity a = launch();
		int debts = server.state.debts.size();
		type(a, R.id.edit_price, "10400");
		click(a, R.id.btn_ok);
		idle(500);
		assertEquals("请输入转让份数", errorText());
		assertFalse(a.isFinishing());
		assertEquals(debts, server.state.debts.size());
	}
}
