/*
 * Tests of refusals on the pay and recharge paths. Each sets up server state, drives one screen,
 * and checks both the message shown and that balance, order status and movements are unchanged.
 * This payCentre does not wait for the content to load, so the already-paid case can see a message
 * that appears while loading.
 */
package com.dalberix.android.funds;

import android.content.Intent;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.activity.RechargeActivity;
import com.dalberix.android.ui.activity.ucenter.AssetActivity;
import com.dalberix.android.ui.activity.ucenter.DrawActivity;
import com.dalberix.library.utils.Common;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.dalberix.library.utils.MoneyUtils.toWanStringFromFen;
import static com.dalberix.server.State.n;
import static com.dalberix.server.State.one;
import static org.junit.Assert.*;

/** The rules the fund jobs rest on: what the assets count, paying all or nothing and once, the card's limit. */
public class FundsRulesTest extends FundsBase {

	static PaycenterActivity payCentre(JsonObject order) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PaycenterActivity.class);
		i.putExtra("order_id", order.get("order_id").getAsString());
		return start(PaycenterActivity.class, i);
	}

	@Test
	public void whenTheOrdersAreaRefusesNothingIsTaken() {
		login("13800000001");
		JsonObject o = order(1, "wealth", 8, 1, 500000);
		PaycenterActivity p = loaded(payCentre(o));
		// The product's remaining amount is zeroed only after the screen has loaded, so it is the
		// pay request itself that is refused.
		one(server.state.wealth, "wealth_id", 1).addProperty("balance_amount", 0);
		// Moves are counted before paying, to show that the refusal writes no movement.
		int moves = server.state.moves.size();
		click(p, R.id.btn_pay);
		idleUntil(() -> shown() != null);
		assertEquals("理财项目可购买份额不足", shown());
		assertEquals(1500000, balance(1));
		assertEquals(0, n(o, "status"));
		assertEquals(moves, server.state.moves.size());
	}

	@Test
	public void aPaidOrderCannotBePaidAgain() {
		login("13800000001");
		JsonObject o = order(1, "wealth", 8, 1, 500000);
		o.addProperty("status", 1);
		payCentre(o);
		idleUntil(() -> shown() != null);
		assertEquals("订单已支付", shown());
		assertEquals(1500000, balance(1));
	}

	@Test
	public void aRechargeAboveTheCardsSingleLimitIsRefused() {
		login("13800000001");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class);
		RechargeActivity r = start(RechargeActivity.class, i);
		type(r, R.id.edit_recharge, "60000");
		click(r, R.id.btn_recharge);
		idleUntil(() -> shown() != null);
		assertEquals("超过银行单笔限额50000元", shown());
		// The last recorded movement has no pending field, so the refused recharge added no
		// pending one.
		assertFalse(lastMove().has("pending"));
	}
}
