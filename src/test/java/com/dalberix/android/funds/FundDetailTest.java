/*
 * Checks the fund-detail screen against movements that the tests add straight to the server state
 * with FundsApi.move. details() opens the screen from the asset screen for the test user. item
 * reads the adapter past the header views, and choose opens a filter dialog and clicks one of its
 * menu entries. Paging is driven by clicking the footer, and each filter is checked by waiting for
 * the filtered row count.
 */
package com.dalberix.android.funds;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.entity.FundInfo;
import com.dalberix.android.ui.activity.ucenter.AssetActivity;
import com.dalberix.android.ui.activity.ucenter.FundDetailActivity;
import com.dalberix.server.FundsApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.dalberix.library.utils.MoneyUtils.toWanStringFromFen;
import static org.junit.Assert.*;

/** Every movement of money, newest first, ten a page, with the type and time filters. */
public class FundDetailTest extends FundsBase {

	static FundDetailActivity details() {
		login("13800000001");
		AssetActivity a = loaded(start(AssetActivity.class));
		click(a, R.id.rl_finance_detail);
		return next(a, FundDetailActivity.class);
	}

	static FundInfo item(ListView l, int i) {
		// Adding the header count turns an index into the data into an adapter position.
		return (FundInfo) l.getAdapter().getItem(l.getHeaderViewsCount() + i);
	}

	/** Picks the entry of the filter menu that the layout opens. */
	static void choose(FundDetailActivity d, int layout, int entry) {
		click(d, layout);
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.fund_detail_nav_date_listview);
		menu.performItemClick(null, entry, entry);
	}

	@Test
	public void listsEveryMovementTenAPageNewestFirst() {
		// Twelve recharges of 100 to 1200 fen add up to 7800 fen, so the newest one, of 1200,
		// carries a balance of 1500000 + 7800.
		for (int i = 1; i <= 12; i++) {
			FundsApi.move(server.state, user(1), FundsApi.RECHARGE, 100 * i, "充值", "");
		}
		FundDetailActivity d = details();
		ListView l = d.findViewById(R.id.fund_detail_list_view);
		assertEquals(10, rows(l, 10));
		assertEquals(1200, item(l, 0).getMoney());
		assertEquals(1500000 + 7800, item(l, 0).getAcc_balance());
		assertEquals(toWanStringFromFen(1200), text(row(l, 0), R.id.fund_detail_list_pay_num_tv));
		// The footer is the adapter's last position, and its first child loads the next page.
		View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		((ViewGroup) footer).getChildAt(0).performClick();
		// Fifteen rows mean three older movements were already there; the last and oldest of them
		// has money 61500000.
		assertEquals(15, rows(l, 15));
		assertEquals(61500000, item(l, 14).getMoney());
	}

	@Test
	public void filtersByTypeAndTime() {
		FundsApi.move(server.state, user(1), FundsApi.RECHARGE, 50000, "充值", "");
		FundDetailActivity d = details();
		ListView l = d.findViewById(R.id.fund_detail_list_view);
		// The one new recharge plus the user's three earlier movements makes four rows.
		assertEquals(4, rows(l, 4));
		// Type entry 3 narrows the list to investments: two rows, the newest of which is
		// -50000000.
		choose(d, R.id.fund_detail_type_layout, 3);
		idleUntil(() -> l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 2);
		assertEquals("投资", text(d, R.id.fund_detail_type_tv));
		assertEquals(-50000000, item(l, 0).getMoney());
		choose(d, R.id.fund_detail_type_layout, 0);
		// Type entry 0 clears the type filter, and time entry 1 then keeps only the recharge just
		// added.
		choose(d, R.id.fund_detail_date_layout, 1);
		idleUntil(() -> l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 1);
		assertEquals(50000, item(l, 0).getMoney());
	}
}
