/*
 * Withdrawal tests that open DrawActivity from the asset screen, submit with the withdrawal
 * password, and check the test server's balance and recorded fund movements. draw() logs in the
 * test user and waits until both screens have loaded their content. The first test chains a
 * withdrawal, its cancellation from the withdrawal list and a second withdrawal that pays a fee,
 * so those steps rely on running in that order.
 */
package com.dalberix.android.funds;

import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.ucenter.AssetActivity;
import com.dalberix.android.ui.activity.ucenter.DrawActivity;
import com.dalberix.android.ui.activity.ucenter.DrawSuccActivity;
import com.dalberix.android.ui.activity.ucenter.WithdrawListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.dalberix.server.State.n;
import static org.junit.Assert.*;

/** Withdrawal with the withdrawal password, the list of withdrawals and cancelling one. */
public class DrawTest extends FundsBase {

	static DrawActivity draw() {
		login("13800000001");
		AssetActivity a = loaded(start(AssetActivity.class));
		click(a, R.id.rl_draw);
		return loaded(next(a, DrawActivity.class));
	}

	@Test
	public void withdrawsToTheCardThenCancelsItForTheMoneyBack() {
		DrawActivity d = draw();
		assertEquals("中国工商银行", text(d, R.id.text_bank));
		type(d, R.id.edit_amount, "100");
		// No fee is shown, because this is the month's free withdrawal.
		assertEquals("0", text(d, R.id.text_fee));
		type(d, R.id.edit_draw_password, "qwe123");
		clickAndWait(d, R.id.btn_submit);
		DrawSuccActivity ok = next(d, DrawSuccActivity.class);
		JsonObject w = lastMove();
		// Amounts are in fen: 100 yuan is 10000 fen, so 1500000 drops to 1490000 at once, while
		// deal_status is still 0.
		assertEquals(1490000, balance(1));
		assertEquals(0, n(w, "deal_status"));

		// Idling past five seconds lets the success screen move on to the withdrawal list by
		// itself.
		idle(5100);
		WithdrawListActivity l = next(ok, WithdrawListActivity.class);
		ListView list = l.findViewById(R.id.withdraw_list_view);
		assertEquals(1, rows(list, 1));
		assertEquals("处理中", text(row(list, 0), R.id.withdraw_list_status_tv));
		row(list, 0).findViewById(R.id.text_cancel).performClick();
		idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		idleUntil(() -> text(row(list, 0), R.id.withdraw_list_status_tv).equals("已取消"));
		// Cancelling sets deal_status to 2 and gives back the 10000 fen, which restores 1500000.
		assertEquals(2, n(w, "deal_status"));
		assertEquals(1500000, balance(1));

		// the month's free withdrawal is used: the next one pays 0.5%, at least 1 yuan, sent with its fraction
		AssetActivity a = loaded(start(AssetActivity.class));
		click(a, R.id.rl_draw);
		DrawActivity again = loaded(next(a, DrawActivity.class));
		type(again, R.id.edit_amount, "300");
		// 0.5% of 300 yuan is 1.5 yuan, which is above the 1-yuan minimum.
		assertEquals("1.5", text(again, R.id.text_fee));
		type(again, R.id.edit_draw_password, "qwe123");
		clickAndWait(again, R.id.btn_submit);
		// The 1.5-yuan fee reaches the server with its fraction intact, as 150 fen.
		assertEquals(150, n(lastMove(), "fee"));
		assertEquals(1470000, balance(1));
	}

	@Test
	public void aWrongWithdrawalPasswordTakesNothing() {
		DrawActivity d = draw();
		type(d, R.id.edit_amount, "100");
		type(d, R.id.edit_draw_password, "123123");
		click(d, R.id.btn_submit);
		idleUntil(() -> shown() != null);
		assertEquals("提款密码错误", shown());
		// A wrong password must leave the balance at the starting 1500000 fen.
		assertEquals(1500000, balance(1));
	}
}
