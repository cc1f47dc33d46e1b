/*
 * Switches monthly automatic investment on. Its screen is reached along a path through my wealth,
 * a holding's detail and a by-day peizi that is still raising. The test checks the confirmation
 * dialog's text, the server's invest_month_auto flag and the switch icon. Cancelling the dialog
 * must leave the flag at 0 and the icon off. The switch's state is read from the drawable resource
 * its image was created from.
 */
package com.dalberix.android.funds;

import android.widget.ImageView;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.AutoInvestActivity;
import com.dalberix.android.ui.activity.peizi.PeiziDetailActivity;
import com.dalberix.android.ui.activity.wealth.MyWealthActivity;
import com.dalberix.android.ui.activity.wealth.WealthTouziDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.dalberix.server.State.n;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The monthly automatic investment switch and its confirmation dialog. */
public class AutoInvestTest extends FundsBase {

	/**
	 * The drawable resource the switch image was created from; the tests compare it with auto_on
	 * and auto_off.
	 */
	static int icon(AutoInvestActivity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.img_auto_month)).getDrawable()).getCreatedFromResId();
	}

	/** Mine → 我的理财 → 查看 of the 稳盈 holding → the by-day peizi it funds, still raising → 开启自动投标. */
	static AutoInvestActivity fromMyWealth() {
		MyWealthActivity mine = fromMine(R.id.user_center_my_wealth_tv, MyWealthActivity.class);
		ListView holdings = mine.findViewById(R.id.my_weath_list_view);
		// The holding list must reach two rows; the first is the 稳盈 holding.
		rows(holdings, 2);
		row(holdings, 0).findViewById(R.id.text_view).performClick();
		WealthTouziDetailActivity touzi = next(mine, WealthTouziDetailActivity.class);
		ListView peizis = touzi.findViewById(R.id.touzi_peizi_list_view);
		rows(peizis, 2);
		// Row 1 of the holding's peizi list is the by-day peizi whose detail offers 开启自动投标.
		row(peizis, 1).findViewById(R.id.text_peizi_title).performClick();
		PeiziDetailActivity p = next(touzi, PeiziDetailActivity.class);
		idleUntil(() -> p.findViewById(R.id.peizi_detail_open_dayinvest).isShown());
		click(p, R.id.peizi_detail_open_dayinvest);
		return loaded(next(p, AutoInvestActivity.class));
	}

	@Test
	public void confirmingTheDialogSwitchesItOn() {
		AutoInvestActivity a = fromMyWealth();
		assertEquals(R.drawable.auto_off, icon(a));
		click(a, R.id.img_auto_month);
		// The dialog is read after a short pause rather than straight after the click.
		idle(100);
		assertEquals("您确认开启无忧理财自动投标吗？", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_confirmation)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		idleUntil(() -> n(user(1), "invest_month_auto") == 1);
		// The server flag is checked first, and the icon must then turn to auto_on as well.
		idleUntil(() -> icon(a) == R.drawable.auto_on);
	}

	@Test
	public void cancellingTheDialogChangesNothing() {
		login("13800000001");
		AutoInvestActivity a = loaded(start(AutoInvestActivity.class));
		click(a, R.id.img_auto_month);
		idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		// The pause gives any request sent by mistake time to show up in the user record.
		idle(300);
		assertEquals(0, n(user(1), "invest_month_auto"));
		assertEquals(R.drawable.auto_off, icon(a));
	}
}
