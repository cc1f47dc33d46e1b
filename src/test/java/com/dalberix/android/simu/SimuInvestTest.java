/*
 * Tests joining a simu portfolio. form() opens the detail, taps join, types the amount in yuan and
 * submits, and leaves the caller to follow whatever the form starts next. The outcomes checked are
 * a paid investment, a balance too short to pay, a login in between, a booking, and an amount
 * refused on the form itself. lastOrder() reads the newest order, and the state keeps amounts in
 * hundredths of a yuan.
 */
package com.dalberix.android.simu;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.activity.simu.MySimuActivity;
import com.dalberix.android.ui.activity.simu.SimuBookSuccActivity;
import com.dalberix.android.ui.activity.simu.SimuDetailActivity;
import com.dalberix.android.ui.activity.simu.SimuTouziActivity;
import com.dalberix.android.ui.activity.simu.SimuTouziSuccActivity;
import com.dalberix.server.State;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SimuInvestTest extends SimuTestBase {

	/**
	 * Returns the form right after submit without waiting, so callers wait for the next screen
	 * themselves.
	 */
	static SimuTouziActivity form(long id, String yuan) {
		SimuDetailActivity detail = detail(id);
		click(detail, R.id.btn_crown_join);
		SimuTouziActivity form = next(detail, SimuTouziActivity.class);
		type(form, R.id.edit_amount, yuan);
		click(form, R.id.btn_next);
		return form;
	}

	static JsonObject lastOrder() {
		return server.state.orders.get(server.state.orders.size() - 1);
	}

	@Test
	public void investingPaysInThePayCentreAndJoinsMyPortfolios() {
		login("13800000001");
		PaycenterActivity pay = payCentre(form(1, "10000"));
		assertEquals("参与众筹项目", text(pay, R.id.text_pay_title));
		assertEquals("1万", text(pay, R.id.text_total_amount));
		click(pay, R.id.btn_pay);
		idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		SimuTouziSuccActivity succ = next(pay, SimuTouziSuccActivity.class);
		assertEquals("1万", text(succ, R.id.touzi_succ_amount));
		// 10000 yuan leaves 290000 of 300000 open (30000000 - 1000000 in hundredths), and the
		// balance drops from 1500000 to 500000.
		assertEquals(29000000, State.n(project(1), "ketou_zijin"));
		assertEquals(500000, balance(1));
		// Status 1: the order is paid.
		assertEquals(1, State.n(lastOrder(), "status"));

		click(succ, R.id.btn_view_my_wealth);
		MySimuActivity mine = next(succ, MySimuActivity.class);
		ListView lv = mine.findViewById(R.id.list_simu);
		idleUntil(() -> lv.getAdapter() != null);
		// Two rows: the portfolio already joined, then the new one in second place.
		assertEquals(2, rows(lv).getCount());
		assertEquals("1万元", text(row(lv, 1), R.id.text_touzi_zijin));
	}

	@Test
	public void shortBalanceOffersRechargeAndTakesNothing() {
		login("13800000001");
		// 20000 yuan is 2000000 in hundredths, more than the 1500000 balance.
		PaycenterActivity pay = payCentre(form(1, "20000"));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.text_recharge).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.btn_pay).getVisibility());
		assertEquals(30000000, State.n(project(1), "ketou_zijin"));
		assertEquals(1500000, balance(1));
		// The order is created at submit but stays unpaid, at status 0.
		assertEquals(0, State.n(lastOrder(), "status"));
	}

	@Test
	public void investingLoggedOutLogsInThenCarriesOn() {
		SimuTouziActivity form = form(1, "5000");
		idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
		ShadowActivity.IntentForResult toLogin = shadowOf(form).getNextStartedActivityForResult();
		// The form asks for login with request code 4001 and carries on when that result comes
		// back.
		assertEquals(4001, toLogin.requestCode);
		LoginActivity login = next(form, LoginActivity.class);
		type(login, R.id.edit_mobile, "13800000001");
		type(login, R.id.edit_password, "123456");
		click(login, R.id.btn_login);
		idleUntil(login::isFinishing);
		// The result is delivered by hand, as it would come back once the login screen finishes.
		shadowOf(form).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
		PaycenterActivity pay = payCentre(form);
		assertEquals("5,000", text(pay, R.id.text_total_amount));
		assertEquals(500000, State.n(lastOrder(), "amount"));
		// The order carried on is 5000 yuan and belongs to the user who has just logged in.
		assertEquals(1, State.n(lastOrder(), "user_id"));
	}

	@Test
	public void bookingIsRecordedWithoutPaying() {
		login("13800000001");
		SimuTouziActivity form = form(3, "5000");
		assertEquals("预约金额(元)", text(form, R.id.text_label));
		idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
		SimuBookSuccActivity succ = next(form, SimuBookSuccActivity.class);
		assertEquals("5,000", text(succ, R.id.touzi_succ_amount));
		// Portfolio 3 already had one booking, and this one makes two; the balance is untouched.
		assertEquals(2, project(3).getAsJsonArray("bookings").size());
		assertEquals(1500000, balance(1));
	}

	@Test
	public void amountNotInStepsOf1000IsRefusedBeforeSending() {
		login("13800000001");
		int orders = server.state.orders.size();
		SimuTouziActivity form = form(1, "1500");
		// Idling gives any request time to go out, so the unchanged order count shows that none
		// did.
		idle(500);
		assertEquals("投资金额必须是1000的整数倍", error());
		assertNull(shadowOf(form).peekNextStartedActivity());
		assertEquals(orders, server.state.orders.size());
	}
}
