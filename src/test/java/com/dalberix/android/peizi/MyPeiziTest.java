/*
 * Exercises the my-peizi list opened from the mine tab, where user 1's peizis 2 and 3 are expected
 * to be trading and unpaid, along with each row's menu actions. row binds the adapter view of one
 * peizi ID. menu clicks one of that row's actions and waits until the fragment tagged "dialog" has
 * the expected class and a view. Paying actions go on through pay to a success screen, while the
 * others act within the dialog. Each test then checks the peizi record and the user's balance in
 * the server state.
 */
package com.dalberix.android.peizi;

import android.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.entity.UCPeiziInfo;
import com.dalberix.android.ui.activity.peizi.BzjSuccActivity;
import com.dalberix.android.ui.activity.peizi.EarningRuleActivity;
import com.dalberix.android.ui.activity.peizi.MyPeiziActivity;
import com.dalberix.android.ui.activity.peizi.PeiziStep3Activity;
import com.dalberix.android.ui.activity.peizi.PeiziSuccActivity;
import com.dalberix.android.ui.activity.peizi.YanQiSuccActivity;
import com.dalberix.android.ui.fragment.BzjDialogFragment;
import com.dalberix.android.ui.fragment.CancelPeiziDialogFragment;
import com.dalberix.android.ui.fragment.DrawProfitDialogFragment;
import com.dalberix.android.ui.fragment.JieSuanDialogFragment;
import com.dalberix.android.ui.fragment.YanqiDialogFragment;
import com.dalberix.android.ui.fragment.YanqiHintDialogFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

import static com.dalberix.server.State.n;
import static com.dalberix.server.State.one;
import static org.junit.Assert.*;

/** My peizis from the mine tab, and what each row's menu does to the peizi and the balance. */
public class MyPeiziTest extends PeiziTestBase {

	/** My peizis of user 1, opened from the mine tab and loaded. */
	static MyPeiziActivity mine() {
		MyPeiziActivity a = fromMine(R.id.user_center_my_peizhi_tv, MyPeiziActivity.class);
		PeiziInvestTest.rows((ListView) a.findViewById(R.id.my_peizi_list_view));
		return a;
	}

	/** The row of a peizi, bound as the list binds it. */
	static View row(MyPeiziActivity a, long id) {
		ListView l = a.findViewById(R.id.my_peizi_list_view);
		// Every adapter position is scanned and items that are not UCPeiziInfo are skipped, so
		// rows are found by peizi ID rather than by position; each call binds a fresh view from
		// the current data.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			if (o instanceof UCPeiziInfo && ((UCPeiziInfo) o).getPeiziID() == id) return l.getAdapter().getView(i, null, l);
		}
		// A missing ID fails the test instead of returning null.
		throw new AssertionError("no row " + id);
	}

	/** Clicks an action of a peizi's row and returns the dialog it shows, of the given class. */
	static View menu(MyPeiziActivity a, long id, int action, Class<? extends DialogFragment> dialog) {
		row(a, id).findViewById(action).performClick();
		// The dialog's view only exists once its fragment transaction has run, so the wait covers
		// both its class and its view.
		idleUntil(() -> dialog.isInstance(a.getFragmentManager().findFragmentByTag("dialog"))
				&& ((DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).getView() != null);
		return ((DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).getView();
	}

	static void typeIn(View v, int id, String s) {
		((android.widget.TextView) v.findViewById(id)).setText(s);
	}

	static String hint(View dlg) {
		return text(dlg, R.id.text_hint);
	}

	@Test
	public void listsMyPeizisByStatusFromTheMineTab() {
		MyPeiziActivity a = mine();
		assertEquals(2, PeiziInvestTest.rows((ListView) a.findViewById(R.id.my_peizi_list_view)));
		View unpaid = row(a, 3), trading = row(a, 2);
		assertEquals("待支付", text(unpaid, R.id.my_peizi_status_tv));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.my_peizi_menu_unpay).getVisibility());
		assertEquals("5天", text(unpaid, R.id.my_peizi_cycle_tv));
		assertEquals("操盘中", text(trading, R.id.my_peizi_status_tv));
		assertEquals(View.VISIBLE, trading.findViewById(R.id.my_peizi_menu_caopanging).getVisibility());
		assertEquals("HS800002", text(trading, R.id.my_peizi_deal_account_tv));
		assertEquals("8.6万", text(trading, R.id.my_peizi_market_value_tv));
		assertEquals("1.5%", text(trading, R.id.my_peizi_lilv));
	}

	@Test
	public void paysAnUnpaidPeiziFromItsRow() {
		MyPeiziActivity a = mine();
		user(1).addProperty("id_auth_status", 0);
		row(a, 3).findViewById(R.id.my_peizi_pay_tv).performClick();
		PeiziStep3Activity confirm = next(a, PeiziStep3Activity.class);
		assertEquals("10,100", text(confirm, R.id.text_day_sum)); // 10000 + 5 days x 20
		click(confirm, R.id.view_title_right_text);
		next(pay(confirm), PeiziSuccActivity.class);
		assertEquals(1, n(peizi(3), "status"));
		// 1010000 fen is the 10,100-yuan total shown on the confirmation screen.
		assertEquals(1500000 - 1010000, n(user(1), "balance"));
	}

	@Test
	public void topsUpTheDepositThroughThePayCentre() {
		MyPeiziActivity a = mine();
		View dlg = menu(a, 2, R.id.my_peizi_add_ensure_fund_tv, BzjDialogFragment.class);
		// 15,000 is the 1500000-fen balance shown in yuan.
		assertEquals("15,000", text(dlg, R.id.text_balance));
		typeIn(dlg, R.id.edit_amount, "1000");
		dlg.findViewById(R.id.btn_ok).performClick();
		next(pay(a), BzjSuccActivity.class);
		// 1000 yuan is 100000 fen, added to benjin (2000000 to 2100000) and to cur_zichan (to
		// 8700000), and taken from the balance.
		assertEquals(2100000, n(peizi(2), "benjin"));
		assertEquals(8700000, n(peizi(2), "cur_zichan"));
		assertEquals(1500000 - 100000, n(user(1), "balance"));
	}

	@Test
	public void drawsProfitWithinWhatIsAboveTheCapital() throws Exception {
		MyPeiziActivity a = mine();
		View dlg = menu(a, 2, R.id.my_peizi_withdraw_tv, DrawProfitDialogFragment.class);
		assertEquals("6,000", text(dlg, R.id.text_draw_max)); // 86000 of assets, 80000 of capital
		// 6001 is one yuan above the 6000 maximum, so the dialog refuses it with a hint.
		typeIn(dlg, R.id.edit_amount, "6001");
		dlg.findViewById(R.id.btn_ok).performClick();
		assertEquals("金额超过允许提取盈利金额", hint(dlg));
		typeIn(dlg, R.id.edit_amount, "1000");
		dlg.findViewById(R.id.btn_ok).performClick();
		idleUntil(() -> hint(dlg).startsWith("提取盈利申请成功"));
		// Drawing 1000 yuan moves 100000 fen out of cur_zichan (8600000 to 8500000) and into the
		// balance.
		assertEquals(8500000, n(peizi(2), "cur_zichan"));
		assertEquals(1500000 + 100000, n(user(1), "balance"));

		dlg.findViewById(R.id.text_draw_rule).performClick();
		assertTrue(page(next(a, EarningRuleActivity.class), R.id.earning_rule_webview, "提取盈利规则").endsWith("#drawprofit"));
	}

	@Test
	public void extendsATradingPeiziOnce() {
		MyPeiziActivity a = mine();
		View dlg = menu(a, 2, R.id.my_peizi_put_off_tv, YanqiDialogFragment.class);
		assertTrue(text(dlg, R.id.text_yanqi_hint).endsWith("总计1,020元")); // a month's fee 120 and interest 900
		dlg.findViewById(R.id.btn_ok).performClick();
		next(pay(a), YanQiSuccActivity.class);
		// The extension is a new peizi whose pre_peizi_id is 2, and after payment it has status 1.
		JsonObject renewal = one(server.state.peizis, "pre_peizi_id", 2);
		assertEquals(1, n(renewal, "status"));
		// 102000 fen is the 1,020-yuan total shown in the dialog.
		assertEquals(1500000 - 102000, n(user(1), "balance"));

		// A second extension is refused: the same action now opens the hint dialog, which names
		// the renewal under review.
		View hint = menu(a, 2, R.id.my_peizi_put_off_tv, YanqiHintDialogFragment.class);
		assertTrue(text(hint, R.id.text_peizi_id).endsWith("已延期一个月，不能再次延期"));
		assertTrue(text(hint, R.id.text_yanqi_status).contains(n(renewal, "peizi_id") + "，当前处于审核中"));
	}

	@Test
	public void settlesATradingPeizi() {
		MyPeiziActivity a = mine();
		View dlg = menu(a, 2, R.id.my_peizi_wind_up_tv, JieSuanDialogFragment.class);
		dlg.findViewById(R.id.btn_ok).performClick();
		idleUntil(() -> hint(dlg).startsWith("结算请求成功提交"));
		// Settling sets status 5 at once, while the row shows 结算中 only after a refresh, which is
		// awaited by idling past five seconds.
		assertEquals(5, n(peizi(2), "status"));
		idle(5100);
		idleUntil(() -> text(row(a, 2), R.id.my_peizi_status_tv).equals("结算中"));
		assertEquals("结算中", text(row(a, 2), R.id.my_peizi_status_tv));
		// Settlement has paid nothing into the balance yet.
		assertEquals(1500000, n(user(1), "balance"));
	}

	@Test
	public void cancelsAnUnpaidPeizi() {
		MyPeiziActivity a = mine();
		View dlg = menu(a, 3, R.id.my_peizi_cancle_tv, CancelPeiziDialogFragment.class);
		assertEquals("3", text(dlg, R.id.text_peizi_id));
		dlg.findViewById(R.id.btn_ok).performClick();
		ListView l = a.findViewById(R.id.my_peizi_list_view);
		// Only one data row remains after cancelling; the record itself is also gone from the
		// server state.
		idleUntil(() -> l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 1);
		assertNull(peizi(3));
		assertNotNull(row(a, 2));
	}

	@Test
	public void aTopUpThatIsNoWholeNumberIsRefused() {
		MyPeiziActivity a = mine();
		View dlg = menu(a, 2, R.id.my_peizi_add_ensure_fund_tv, BzjDialogFragment.class);
		// An empty amount and 10.5 both get the whole-number error, and neither creates a bzj
		// order or changes benjin.
		dlg.findViewById(R.id.btn_ok).performClick();
		assertEquals("金额错误(必须为整数)", hint(dlg));
		typeIn(dlg, R.id.edit_amount, "10.5");
		dlg.findViewById(R.id.btn_ok).performClick();
		assertEquals("金额错误(必须为整数)", hint(dlg));
		assertNull(one(server.state.orders, "type", "bzj"));
		assertEquals(2000000, n(peizi(2), "benjin"));
	}
}
