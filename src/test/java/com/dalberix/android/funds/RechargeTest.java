/*
 * Recharge tests that open RechargeActivity from the asset screen, request an SMS code and confirm
 * it on PayVerifyActivity. The successful path follows the status screen to the success screen
 * and, after its delay, back to the asset screen. There it checks that the server balance, the
 * app's cached user state and the last movement all show the credit. The failure cases check that
 * a wrong code or an empty amount leaves the balance or the movement count as it was.
 */
package com.dalberix.android.funds;

import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.ui.activity.PayStatusActivity;
import com.dalberix.android.ui.activity.PayVerifyActivity;
import com.dalberix.android.ui.activity.RechargeActivity;
import com.dalberix.android.ui.activity.RechargeSuccActivity;
import com.dalberix.android.ui.activity.ucenter.AssetActivity;

import org.junit.Test;

import static com.dalberix.library.utils.MoneyUtils.toWanStringFromFen;
import static com.dalberix.server.State.n;
import static org.junit.Assert.*;

/** Recharge from the asset screen, its SMS code, the status poll and the success screen. */
public class RechargeTest extends FundsBase {

	static RechargeActivity recharge() {
		login("13800000001");
		AssetActivity a = loaded(start(AssetActivity.class));
		click(a, R.id.rl_recharge);
		return next(a, RechargeActivity.class);
	}

	@Test
	public void rechargeWithTheSmsCodeGrowsTheBalance() {
		RechargeActivity r = recharge();
		assertEquals("中国工商银行", text(r, R.id.bank_card_name_tv));
		assertEquals("6222**********3445", text(r, R.id.bank_card_number_tv));
		type(r, R.id.edit_recharge, "500");
		clickAndWait(r, R.id.btn_recharge);
		PayVerifyActivity v = next(r, PayVerifyActivity.class);
		type(v, R.id.edit_mobile_vcode, code("13800000001"));
		clickAndWait(v, R.id.btn_submit);
		// 500 yuan is 50000 fen, so 1500000 becomes 1550000 once the code is accepted.
		assertEquals(1550000, balance(1));
		PayStatusActivity s = next(v, PayStatusActivity.class);
		idleUntil(() -> org.robolectric.Shadows.shadowOf(s).peekNextStartedActivity() != null);
		RechargeSuccActivity ok = next(s, RechargeSuccActivity.class);
		// More than five seconds of idling lets the success screen move on to the asset screen by
		// itself.
		idle(5100);
		AssetActivity a = loaded(next(ok, AssetActivity.class));
		assertEquals(toWanStringFromFen(1550000), text(a, R.id.text_balance));
		assertEquals(1550000, QuApplication.instance().getUserState().getCurrBalance());
		assertEquals(50000, n(lastMove(), "money"));
		assertEquals(1550000, n(lastMove(), "acc_balance"));
	}

	@Test
	public void aWrongCodeCreditsNothing() {
		RechargeActivity r = recharge();
		type(r, R.id.edit_recharge, "500");
		clickAndWait(r, R.id.btn_recharge);
		PayVerifyActivity v = next(r, PayVerifyActivity.class);
		String right = code("13800000001");
		// Picks a code that is sure to differ from the one sent, whatever that code is.
		type(v, R.id.edit_mobile_vcode, right.equals("000000") ? "111111" : "000000");
		click(v, R.id.btn_submit);
		idleUntil(() -> shown() != null);
		assertEquals("验证码错误", shown());
		assertEquals(1500000, balance(1));
		// When the code is wrong, the movement created by the recharge request stays marked
		// pending.
		assertTrue(lastMove().has("pending"));
	}

	@Test
	public void anEmptyAmountIsNotSent() {
		RechargeActivity r = recharge();
		int moves = server.state.moves.size();
		click(r, R.id.btn_recharge);
		assertEquals("请输入充值金额", shown());
		// Idling 300 ms gives any stray request time to land before the count is compared.
		idle(300);
		assertEquals(moves, server.state.moves.size());
	}
}
