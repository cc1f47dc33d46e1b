/*
 * Checks the my-wealth screen against server data for user 1: the summary totals, a row's links to
 * the product and to the investment detail, that detail's peizi rows and the peizi link, and then
 * redeeming a T+0 investment. holdT0 writes a held order straight into server.state and lowers
 * product 2's remaining amount. The redeem test can then check that the order, the user's balance
 * and the product are all brought back. product, user, n, count and open come from the inherited
 * WealthBase.
 */
package com.dalberix.android.wealth;

import android.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.peizi.PeiziDetailActivity;
import com.dalberix.android.ui.activity.wealth.MyWealthActivity;
import com.dalberix.android.ui.activity.wealth.WealthDetailWActivity;
import com.dalberix.android.ui.activity.wealth.WealthTouziDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.*;

/** My wealth, an investment's detail and the peizi it funds, redeeming a T+0 investment. */
public class MyWealthTest extends WealthBase {

	/** A held T+0 investment of user 1, as paying an order of product 2 leaves it. */
	static JsonObject holdT0() {
		JsonObject o = new JsonObject();
		o.addProperty("id", 900);
		o.addProperty("user_id", 1);
		o.addProperty("type", "wealth");
		o.addProperty("product_id", 2);
		o.addProperty("amount", 500000);
		o.addProperty("lixi", 1200);
		o.addProperty("status", 1);
		o.addProperty("ctime", 1718000000);
		server.state.orders.add(o);
		// Product 2 is left at 19500000, which the redeem test expects back at 20000000 once the
		// 500000 returns.
		product(2).addProperty("balance_amount", 19500000);
		return o;
	}

	@Test
	public void myWealthListsMyInvestmentsAndOpensOneWithItsPeizi() {
		login("13800000001");
		MyWealthActivity m = start(MyWealthActivity.class);
		ListView lv = m.findViewById(R.id.my_weath_list_view);
		// Two investments are listed, and the summary shows 11万, 8,275 and 8.27% for them.
		idleUntil(() -> count(lv) == 2);
		assertEquals("11万", text(m, R.id.my_touzi_total_amount));
		assertEquals("8,275", text(m, R.id.my_touzi_total_income));
		assertEquals("8.27%", text(m, R.id.my_touzi_avg_lilv));
		View row = row(lv, 0);
		assertEquals("稳盈 12个月", text(row, R.id.text_wealth));
		assertEquals("收钱中", text(row, R.id.text_status));
		row.findViewById(R.id.text_wealth).performClick();
		// The product link passes the id "1" as the string extra wealth_id.
		assertEquals("1", next(m, WealthDetailWActivity.class).getIntent().getStringExtra("wealth_id"));

		row.findViewById(R.id.text_view).performClick();
		WealthTouziDetailActivity d = next(m, WealthTouziDetailActivity.class);
		ListView pl = d.findViewById(R.id.touzi_peizi_list_view);
		idleUntil(() -> count(pl) == 2);
		assertEquals("预期收益", text(d, R.id.text_total_lixi_title));
		assertEquals("8,000元", text(d, R.id.text_total_lixi));
		// The redeem button stays hidden for this investment, unlike the T+0 one in the next test.
		assertEquals(View.GONE, d.findViewById(R.id.btn_redeem).getVisibility());
		assertEquals("66,666.66元", text(row(pl, 0), R.id.text_amount)); // its part of the two peizis' 90000

		row(pl, 0).findViewById(R.id.text_peizi_title).performClick();
		PeiziDetailActivity p = next(d, PeiziDetailActivity.class);
		assertEquals("2", p.getIntent().getStringExtra("peizi_id"));
	}

	@Test
	public void redeemingReturnsTheMoneyToTheBalance() {
		login("13800000001");
		JsonObject o = holdT0();
		WealthTouziDetailActivity d = open(WealthTouziDetailActivity.class, "touzi_id", 900L);
		idleUntil(() -> d.findViewById(R.id.btn_redeem).getVisibility() == View.VISIBLE);
		// The amount 500000 shows as 5,000份, a hundredth of the stored value.
		assertEquals("5,000份", text(d, R.id.text_jixi_zijin));
		click(d, R.id.btn_redeem);
		// A short idle lets the dialog fragment be added before it is looked up by its "dialog"
		// tag.
		idle(100);
		DialogFragment dlg = (DialogFragment) d.getFragmentManager().findFragmentByTag("dialog");
		assertEquals("现剩余理财5,000份", text(dlg.getView(), R.id.text_jixi_zijin));
		dlg.getView().findViewById(R.id.btn_ok).performClick();
		idleUntil(() -> text(dlg.getView(), R.id.text_hint).startsWith("赎回投资成功"));
		assertEquals(2, n(o, "status"));
		// The balance gains both the principal 500000 and the interest 1200 on top of the starting
		// 1500000.
		assertEquals(1500000 + 500000 + 1200, n(user(1), "balance"));
		assertEquals(20000000, n(product(2), "balance_amount"));

		// After 5.2 s of idling the detail screen shows 已赎回, and the redeem button is gone.
		idle(5200);
		idleUntil(() -> "已赎回".equals(text(d, R.id.text_status)));
		assertEquals(View.GONE, d.findViewById(R.id.btn_redeem).getVisibility());
	}
}
