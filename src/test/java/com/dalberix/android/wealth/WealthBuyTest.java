/*
 * Tests buying and booking from the wealth detail screens, then checks the server's state
 * afterwards. buyScreen opens a detail, presses buy and waits for the buy form. buy types a share
 * count, ticks the agreement and presses, then waits for either an error or the next screen. The
 * server stores amounts at 100 times the typed figure, so 5000 shares become 500000 in the order,
 * in the product's balance_amount and in the user's balance.
 */
package com.dalberix.android.wealth;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.activity.peizi.TouziSuccActivity;
import com.dalberix.android.ui.activity.wealth.WealthAgreementActivity;
import com.dalberix.android.ui.activity.wealth.WealthBookActivity;
import com.dalberix.android.ui.activity.wealth.WealthBuyActivity;
import com.dalberix.android.ui.activity.wealth.WealthDetailQActivity;
import com.dalberix.android.ui.activity.wealth.WealthDetailSActivity;
import com.dalberix.android.ui.activity.wealth.WealthDetailWActivity;
import com.dalberix.android.ui.activity.wealth.WealthTouziSuccActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Buying a product through the pay centre, booking a QFITS product. */
public class WealthBuyTest extends WealthBase {

	/**
	 * Defaults to the W detail screen, which WealthRulesTest also uses to buy product 1.
	 */
	static WealthBuyActivity buyScreen(long id) {
		return buyScreen(WealthDetailWActivity.class, id);
	}

	/**
	 * Returns once wealth_buy_line is visible, the sign these tests take that the form has filled
	 * in.
	 */
	static WealthBuyActivity buyScreen(Class<? extends Activity> detail, long id) {
		Activity w = detail(detail, id);
		click(w, R.id.btn_wealth_buy);
		WealthBuyActivity b = next(w, WealthBuyActivity.class);
		idleUntil(() -> b.findViewById(R.id.wealth_buy_line).getVisibility() == View.VISIBLE);
		return b;
	}

	/**
	 * The checkbox is set directly rather than clicked. press() then waits until the number of
	 * error dialogs rises or another screen starts, so callers can assert on either at once.
	 */
	static void buy(WealthBuyActivity b, String shares) {
		type(b, R.id.edit_buy_amount, shares);
		((CheckBox) b.findViewById(R.id.checkbox_agreement)).setChecked(true);
		press(b, R.id.wealth_buy_btn);
	}

	@Test
	public void buyingPaysFromTheBalanceAndTakesTheShares() {
		// Logs in as the user the server keeps as id 1, whose balance of 1500000 covers the order.
		login("13800000001");
		WealthBuyActivity b = buyScreen(WealthDetailSActivity.class, 2);
		assertEquals("4.5%", text(b, R.id.wealth_buy_lilv));
		buy(b, "5000");
		// The pay centre is the screen that buy's press started from b.
		PaycenterActivity pay = payCentre(b);
		assertEquals("购买理财产品", text(pay, R.id.text_pay_title));
		assertEquals("5,000", text(pay, R.id.text_total_amount));
		click(pay, R.id.btn_pay);
		// The success screen is started only after the pay centre is finishing, so next() is asked
		// of pay, not b.
		idleUntil(pay::isFinishing);
		WealthTouziSuccActivity ok = next(pay, WealthTouziSuccActivity.class);
		assertEquals("5,000", text(ok, R.id.touzi_succ_amount));

		// Both amounts drop by 5000 × 100 = 500000: the product goes from 20000000 and the user
		// from 1500000. The newest order has status 1 and that amount.
		assertEquals(20000000 - 500000, n(product(2), "balance_amount"));
		assertEquals(1500000 - 500000, n(user(1), "balance"));
		JsonObject o = server.state.orders.get(server.state.orders.size() - 1);
		assertEquals(1, n(o, "status"));
		assertEquals(500000, n(o, "amount"));
	}

	@Test
	public void buyingAsksForTheAgreementAndAnAmount() {
		login("13800000001");
		WealthBuyActivity b = buyScreen(1);
		// The agreement is checked first, even with no amount typed, then an empty amount, then a
		// figure that is too large. For the last one the order count is compared after idling 500
		// ms, so no order was made.
		click(b, R.id.wealth_buy_btn);
		assertEquals("请先阅读并同意签署《无忧理财计划服务协议》", shown());
		((CheckBox) b.findViewById(R.id.checkbox_agreement)).setChecked(true);
		click(b, R.id.wealth_buy_btn);
		assertEquals("请输入购买份数", shown());
		// The buy form rejects 3000000000, while the booking form in bookingAsksForAnAmount
		// accepts the same figure.
		type(b, R.id.edit_buy_amount, "3000000000");
		click(b, R.id.wealth_buy_btn);
		assertEquals("请输入正确的金额!", shown());
		int orders = server.state.orders.size();
		idle(500);
		assertEquals(orders, server.state.orders.size());

		click(b, R.id.text_contract);
		WealthAgreementActivity a = next(b, WealthAgreementActivity.class);
		String url = shadowOf((WebView) a.findViewById(R.id.wealth_agree_webview)).getLastLoadedUrl();
		assertTrue(page(url).contains("无忧理财计划服务协议"));
	}

	@Test
	public void bookingRecordsTheAmountForTheQfitsProduct() {
		login("13800000001");
		WealthDetailQActivity q = detail(WealthDetailQActivity.class, 3);
		click(q, R.id.btn_wealth_book);
		WealthBookActivity b = next(q, WealthBookActivity.class);
		assertEquals("11%", text(b, R.id.wealth_buy_lilv));
		type(b, R.id.edit_buy_amount, "5000");
		// A booking of 5000 ends in the TouziSuccActivity from the peizi package, not in the
		// wealth success screen used after paying.
		press(b, R.id.wealth_buy_btn);
		TouziSuccActivity ok = next(b, TouziSuccActivity.class);
		assertEquals("您已成功预约QFITS理财项目", text(ok, R.id.touzi_succ_desc));

		JsonObject booking = product(3).getAsJsonArray("bookings").get(0).getAsJsonObject();
		assertEquals(1, n(booking, "user_id"));
		assertEquals(500000, n(booking, "amount"));
	}

	@Test
	public void bookingAsksForAnAmount() {
		login("13800000001");
		// Opens the form directly, with product 3 serialised as wealth_info, and skips the detail
		// screen.
		WealthBookActivity b = open(WealthBookActivity.class, "wealth_info", new Gson().toJson(product(3)));
		click(b, R.id.wealth_buy_btn);
		assertEquals("请输入预约份数", shown());
		// Nothing was booked before an amount was typed, so product 3 still has no bookings array.
		assertFalse(product(3).has("bookings"));
		type(b, R.id.edit_buy_amount, "3000000000");
		// Booking accepts 3000000000 and stores 3000000000 × 100 = 300000000000, which is beyond
		// int range; hence the long literal below.
		press(b, R.id.wealth_buy_btn);
		next(b, TouziSuccActivity.class);
		assertEquals(300000000000L, n(product(3).getAsJsonArray("bookings").get(0).getAsJsonObject(), "amount"));
	}

	@Test
	public void buyingLoggedOutGoesToLogin() {
		// Without a login, the buy press starts LoginActivity for a result instead of showing an
		// error; this is read from the activity's started intents.
		WealthBuyActivity b = buyScreen(1);
		buy(b, "1000");
		assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
