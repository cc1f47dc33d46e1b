/*
 * Tests the rules the peizi flow keeps, partly by writing the application-wide PeiziState directly
 * instead of filling in the form. applied() puts principal, leverage and type into that shared
 * state, which step 2 and step 3 read when they start, so it must run before those screens are
 * launched. The tests reuse helpers from the sibling test classes and check server records in
 * hundredths of a yuan.
 */
package com.dalberix.android.peizi;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.state.PeiziState;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.activity.peizi.MyPeiziActivity;
import com.dalberix.android.ui.activity.peizi.PeiziApplyActivity;
import com.dalberix.android.ui.activity.peizi.PeiziDetailActivity;
import com.dalberix.android.ui.activity.peizi.PeiziStep2Activity;
import com.dalberix.android.ui.activity.peizi.PeiziStep3Activity;
import com.dalberix.android.ui.activity.peizi.TouziSuccActivity;
import com.dalberix.android.ui.activity.ucenter.AuthActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static com.dalberix.server.State.n;
import static com.dalberix.server.State.one;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rules the peizi jobs rest on: one unpaid peizi per application, login and ID first, limits of investing, pages. */
public class PeiziRulesTest extends PeiziTestBase {

	/**
	 * Returns the same shared state object so callers can chain setDays or setLilv; the values
	 * stay set for every screen started later in the test.
	 */
	static PeiziState applied(int benjin, int times, int type) {
		PeiziState ps = QuApplication.instance().getPeiziState();
		ps.setBenJin(benjin);
		ps.setTimes(times);
		ps.setType(type);
		return ps;
	}

	@Test
	public void confirmingAgainRewritesTheUnpaidPeiziOfTheApplication() {
		// PeiziStep2Activity is opened by nothing in the app; started here on an application's principal.
		login("13800000001");
		// Day type, principal 10000, leverage 2: 10000 x 2 = 20000 borrowed.
		applied(10000, 2, PeiziState.PEIZI_TYPE_DAY);
		PeiziStep2Activity step2 = start(PeiziStep2Activity.class);
		type(step2, R.id.edit_day_num, "5");
		click(step2, R.id.checkbox_agreement);
		click(step2, R.id.view_title_right_text);
		// The confirm request runs asynchronously, so the test waits for a started activity before
		// next() looks for it.
		idleUntil(() -> shadowOf(step2).peekNextStartedActivity() != null);
		PeiziStep3Activity confirm = next(step2, PeiziStep3Activity.class);
		// Index 4 is the fifth record, the first after the four seeded peizis; step 2's confirm
		// creates it unpaid, with status 0.
		JsonObject p = server.state.peizis.get(4);
		assertEquals(0, n(p, "status"));
		assertEquals(5, n(p, "time_unit"));
		assertEquals(10000, n(p, "fuwu_feilv")); // 20000 borrowed x 0.1% x 5 days
		// 10,100 is the 10000 principal plus the 100 yuan fee that fuwu_feilv holds as 10000
		// hundredths.
		assertEquals("10,100", text(confirm, R.id.text_day_sum));

		click(confirm, R.id.view_title_right_text);
		idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		next(confirm, PaycenterActivity.class);
		// Still five records: confirming on step 3 reuses the unpaid peizi instead of adding
		// another, and its order points to it through product_id.
		assertEquals(5, server.state.peizis.size());
		JsonObject o = one(server.state.orders, "product_id", n(p, "peizi_id"));
		assertEquals("peizi", o.get("type").getAsString());
		// 1010000 is the 10,100 total in hundredths.
		assertEquals(1010000, n(o, "amount"));
	}

	@Test
	public void aNewFormStartsOnTheMonthChoiceWhateverTheLastApplicationChose() {
		login("13800000001");
		// Leaves the day type and 5 days in the shared state to show that a new form does not
		// carry them over.
		applied(10000, 2, PeiziState.PEIZI_TYPE_DAY).setDays(5);
		PeiziApplyActivity form = PeiziApplyTest.form();
		type(form, R.id.edit_benjin, "10000");
		click(form, R.id.text_times_2);
		type(form, R.id.edit_month_lilv, "2");
		click(form, R.id.checkbox_agreement);
		click(form, R.id.btn_submit);
		PeiziStep3Activity confirm = next(form, PeiziStep3Activity.class);
		// The month summary is visible and the term is one month, so the form went back to the
		// month type before it submitted.
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_month_pay_summary).getVisibility());
		assertEquals("1个月", text(confirm, R.id.text_month_qixian));
		assertEquals("10,440", text(confirm, R.id.text_month_sum)); // 10000 + 20000 x 2% + 20000 x 0.2%
	}

	@Test
	public void confirmingLoggedOutAsksForTheLoginFirst() {
		// No login happens here; the month application is given a 2% rate so it is complete.
		applied(10000, 3, PeiziState.PEIZI_TYPE_MONTH).setLilv(2);
		PeiziStep3Activity confirm = start(PeiziStep3Activity.class);
		click(confirm, R.id.view_title_right_text);
		idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		// The login screen is started for a result, which is why getNextStartedActivityForResult
		// is the call that finds it.
		Intent i = shadowOf(confirm).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		// Still four peizis: nothing is written while no user is logged in.
		assertEquals(4, server.state.peizis.size());
	}

	@Test
	public void aDepositPaidWithoutAnIdGoesOnToTheIdCheck() {
		MyPeiziActivity a = MyPeiziTest.mine();
		// Row 3 is peizi 3, the unpaid one, whose pay link reopens the confirmation.
		MyPeiziTest.row(a, 3).findViewById(R.id.my_peizi_pay_tv).performClick();
		PeiziStep3Activity confirm = next(a, PeiziStep3Activity.class);
		click(confirm, R.id.view_title_right_text);
		// Without an approved ID the pay centre goes on to AuthActivity instead of the success
		// screen, yet the deposit is still recorded as paid.
		next(pay(confirm), AuthActivity.class);
		assertEquals(1, n(peizi(3), "status"));
	}

	@Test
	public void investmentsAreBoundedByWhatIsOpenAndTakingAllEndsTheFunding() {
		login("13800000001");
		PeiziDetailActivity d = PeiziInvestTest.detail(1);
		// 150001 yuan is one more than the 150000 yuan that is open, which ketou_zijin holds as
		// 15000000 hundredths.
		type(d, R.id.peizi_detail_edit_amount, "150001");
		click(d, R.id.peizi_detail_btn_touzi);
		idleUntil(() -> shown() != null);
		assertEquals("投资金额大于配资项目可投资金", shown());
		assertNull(one(server.state.orders, "type", "touzi"));

		// Cuts the open amount to 10000 yuan so that the next investment takes all of it.
		peizi(1).addProperty("ketou_zijin", 1000000);
		type(d, R.id.peizi_detail_edit_amount, "10000");
		click(d, R.id.peizi_detail_btn_touzi);
		next(pay(d), TouziSuccActivity.class);
		assertEquals(0, n(peizi(1), "ketou_zijin"));
		// Taking the last of the open funds leaves 0 and moves the peizi to status 3; a reopened
		// detail then shows the finished layout with one investment.
		assertEquals(3, n(peizi(1), "status"));
		PeiziDetailActivity again = PeiziInvestTest.detail(1);
		assertEquals(View.VISIBLE, again.findViewById(R.id.peizi_detail_status_finish_layout).getVisibility());
		assertEquals("1", text(again, R.id.peizi_detail_touziinfo_totalcnt));
	}

	@Test
	public void myPeizisComeTenAPageNewestFirst() {
		// Eleven copies of peizi 3, with ids 100 to 110, keep its owner, so they all land in the
		// same user's list.
		for (int i = 0; i < 11; i++) {
			JsonObject p = peizi(3).deepCopy();
			p.addProperty("peizi_id", 100 + i);
			server.state.peizis.add(p);
		}
		MyPeiziActivity a = MyPeiziTest.mine();
		ListView l = a.findViewById(R.id.my_peizi_list_view);
		// The first page holds only ten rows, led by the highest id, 110.
		assertEquals(10, PeiziInvestTest.rows(l));
		assertEquals("110", text(l.getAdapter().getView(1, null, l), R.id.my_peizi_order_tv));
		// The footer is the adapter's last item, and its first child is the view that loads the
		// next page.
		View footer = ((android.view.ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0);
		footer.performClick();
		// The second page adds the remaining three rows, 13 in all, ending with peizi 2.
		idleUntil(() -> l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 13);
		assertEquals("2", text(l.getAdapter().getView(13, null, l), R.id.my_peizi_order_tv));
	}
}
