/*
 * Drives PaycenterActivity the way product screens open it, with an order_id extra naming an order
 * created directly in the server state. The tests check the balance, the order status, the
 * product's remaining amount and the movement written. In the second test the balance is too
 * small: the pay centre offers a recharge, which passes through SMS verification and a status
 * screen, and that screen returns with CLEAR_TOP to the same pay-centre instance. That instance is
 * built through an ActivityController, so the test can deliver the returning intent with newIntent
 * and then pay.
 */
package com.dalberix.android.funds;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.PayStatusActivity;
import com.dalberix.android.ui.activity.PayVerifyActivity;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.activity.RechargeActivity;
import com.dalberix.android.ui.activity.wealth.WealthTouziSuccActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.dalberix.library.utils.MoneyUtils.toWanStringFromFen;
import static com.dalberix.server.State.n;
import static com.dalberix.server.State.one;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The pay centre as the product screens open it (order_id), paying from the balance. */
public class PaycenterTest extends FundsBase {

	static PaycenterActivity payCentre(JsonObject order) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PaycenterActivity.class);
		i.putExtra("order_id", order.get("order_id").getAsString());
		// This waits for the loaded content, unlike the FundsRulesTest version.
		return loaded(start(PaycenterActivity.class, i));
	}

	@Test
	public void paysAWealthOrderFromTheBalance() {
		login("13800000001");
		JsonObject o = order(1, "wealth", 8, 1, 500000);
		PaycenterActivity p = payCentre(o);
		assertEquals("购买理财产品", text(p, R.id.text_pay_title));
		assertEquals(toWanStringFromFen(500000), text(p, R.id.text_total_amount));
		assertEquals(toWanStringFromFen(1500000), text(p, R.id.text_balance));
		clickAndWait(p, R.id.btn_pay);
		WealthTouziSuccActivity ok = next(p, WealthTouziSuccActivity.class);
		assertNotNull(ok);
		// An order of 500000 fen leaves 1000000 of the 1500000 balance, and the product's
		// balance_amount must then read 37500000.
		assertEquals(1000000, balance(1));
		assertEquals(1, n(o, "status"));
		assertEquals(37500000, n(one(server.state.wealth, "wealth_id", 1), "balance_amount"));
		// The movement is negative by the order amount and is recorded with kind 3.
		assertEquals(-500000, n(lastMove(), "money"));
		assertEquals(3, n(lastMove(), "kind"));
	}

	@Test
	public void aShortBalanceIsRechargedFromThePayCentreWhichThenPays() throws Exception {
		login("13800000001");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PaycenterActivity.class);
		// 2000000 fen is 500000 more than the 1500000 balance, which is why the recharge form is
		// prefilled with 5000 yuan.
		i.putExtra("order_id", order(1, "wealth", 8, 1, 2000000).get("order_id").getAsString());
		// Building through a controller keeps a handle for the lifecycle calls that later deliver
		// the returning intent.
		ActivityController<PaycenterActivity> c = Robolectric.buildActivity(PaycenterActivity.class, i).setup();
		PaycenterActivity p = loaded(c.get());
		assertEquals(View.GONE, p.findViewById(R.id.btn_pay).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.btn_pay_disabled).getVisibility());
		click(p, R.id.text_recharge);
		RechargeActivity r = next(p, RechargeActivity.class);
		assertEquals("5000", text(r, R.id.edit_recharge));
		clickAndWait(r, R.id.btn_recharge);
		PayVerifyActivity v = next(r, PayVerifyActivity.class);
		type(v, R.id.edit_mobile_vcode, code("13800000001"));
		clickAndWait(v, R.id.btn_submit);
		PayStatusActivity s = next(v, PayStatusActivity.class);
		idleUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent back = shadowOf(s).getNextStartedActivity();
		assertEquals(PaycenterActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// singleTop: the pay centre on the stack gets the intent and keeps its order
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, p.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		// Pausing, delivering the intent and resuming mirrors how a singleTop activity already on
		// the stack receives it; loaded then waits for the reload.
		c.pause().newIntent(back).resume();
		loaded(p);
		assertEquals(View.VISIBLE, p.findViewById(R.id.btn_pay).getVisibility());
		clickAndWait(p, R.id.btn_pay);
		next(p, WealthTouziSuccActivity.class);
		// 1500000 plus the 500000 recharged equals the 2000000 paid, leaving zero.
		assertEquals(0, balance(1));
	}
}
