/*
 * Checks the limits that buying and booking enforce, each shown as an error message while server
 * state stays the same. Buying goes in steps of 100 shares, from 100 to 10000, and only within the
 * shares left. A balance below the order price hides the pay button. Booking goes in steps of
 * 1000, once per user.
 */
package com.dalberix.android.wealth;

import android.view.View;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.activity.peizi.TouziSuccActivity;
import com.dalberix.android.ui.activity.wealth.WealthBookActivity;
import com.dalberix.android.ui.activity.wealth.WealthBuyActivity;
import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.*;

/** The rules buying and booking rest on: share steps and limits, the balance, one booking a user. */
public class WealthRulesTest extends WealthBase {

	@Test
	public void sharesComeInHundredsUpToTenThousandAndWithinWhatIsLeft() {
		login("13800000001");
		int orders = server.state.orders.size();
		WealthBuyActivity b = WealthBuyTest.buyScreen(1);
		// 150 breaks the step of 100.
		WealthBuyTest.buy(b, "150");
		assertEquals("购买份额范围100-1万，必须是100的整数倍", shown());

		// A balance_amount of 200000 leaves 2000 shares at 100 units each. So 3000 shares, or
		// 300000, exceed it even though 3000 is a valid step.
		product(1).addProperty("balance_amount", 200000);
		b = WealthBuyTest.buyScreen(1);
		WealthBuyTest.buy(b, "3000");
		assertEquals("购买份额大于理财项目可购买份额", shown());
		assertEquals(orders, server.state.orders.size());
		assertEquals(200000, n(product(1), "balance_amount"));
	}

	@Test
	public void aBalanceShortOfTheOrderCannotPay() {
		login("13800000002");
		WealthBuyActivity b = WealthBuyTest.buyScreen(1);
		// User 2 has 80000, less than 1000 × 100 = 100000, so the pay centre offers a recharge
		// instead of payment and nothing is taken.
		WealthBuyTest.buy(b, "1000");
		PaycenterActivity pay = payCentre(b);
		assertEquals(View.GONE, pay.findViewById(R.id.btn_pay).getVisibility());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.text_recharge).getVisibility());
		assertEquals(38000000, n(product(1), "balance_amount"));
		assertEquals(80000, n(user(2), "balance"));
	}

	@Test
	public void bookingTakesThousandsAndOnceAUser() {
		login("13800000001");
		String info = new Gson().toJson(product(3));
		WealthBookActivity b = open(WealthBookActivity.class, "wealth_info", info);
		type(b, R.id.edit_buy_amount, "1500");
		press(b, R.id.wealth_buy_btn);
		assertEquals("预约金额必须是1000的整数倍", shown());

		type(b, R.id.edit_buy_amount, "2000");
		press(b, R.id.wealth_buy_btn);
		next(b, TouziSuccActivity.class);
		// info was serialised before the first booking, so the refusal below does not rest on a
		// bookings entry in the extra.
		b = open(WealthBookActivity.class, "wealth_info", info);
		type(b, R.id.edit_buy_amount, "3000");
		press(b, R.id.wealth_buy_btn);
		assertEquals("您已成功预约该项目,，不用重复预约", shown());
		assertEquals(1, product(3).getAsJsonArray("bookings").size());
	}
}
