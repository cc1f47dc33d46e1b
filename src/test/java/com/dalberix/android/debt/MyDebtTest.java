/*
 * Tests cancelling user 1's own transfer from the mine tab's debt list. cancelFirst presses 撤消 on
 * the first row and confirms the dialog. After a cancel, the row, its copy on the public list and
 * its open status on the server must all go. If the server has marked the transfer sold in the
 * meantime, the cancel is refused and the sold status stays.
 */
package com.dalberix.android.debt;

import android.view.View;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.entity.debt.DebtInfo;
import com.dalberix.android.ui.activity.debt.DebtListActivity;
import com.dalberix.android.ui.activity.debt.MyDebtActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.dalberix.server.State.n;
import static com.dalberix.server.State.one;
import static org.junit.Assert.*;

/** My transfers from the "mine" tab, and cancelling one. */
public class MyDebtTest extends DebtTestBase {

	/** My debts as the "mine" tab opens them, for user 1. */
	static MyDebtActivity mine() {
		return fromMine(R.id.text_debt, MyDebtActivity.class);
	}

	/** Clicks 撤消 on the first row and confirms. */
	static void cancelFirst(ListView l) {
		// Position 1 is the first row, after the list's header.
		View row = l.getAdapter().getView(1, null, l);
		row.findViewById(R.id.text_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void cancellingATransferTakesItOffBothLists() {
		MyDebtActivity a = mine();
		ListView l = loaded(a);
		// With the header and footer taken off, exactly one transfer is left: debt 2.
		assertEquals(1, l.getAdapter().getCount() - 2);
		View row = l.getAdapter().getView(1, null, l);
		assertEquals("价值成长一号 转让", text(row, R.id.text_title));
		assertEquals("转让中", text(row, R.id.text_status));

		cancelFirst(l);
		// Only the header and footer remain, so a count of 2 means the list is empty and the empty
		// view shows.
		idleUntil(() -> l.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_empty).getVisibility());
		// A cancelled transfer carries status 3 on the server.
		assertEquals(3, n(one(server.state.debts, "debt_id", 2), "status"));

		ListView pub = loaded(start(DebtListActivity.class));
		assertEquals(1, pub.getAdapter().getCount() - 2);
		// Only debt 1 is left on the public list.
		assertEquals(1, ((DebtInfo) pub.getAdapter().getItem(1)).debt_id);
	}

	@Test
	public void aTransferSoldMeanwhileIsNotCancelled() {
		MyDebtActivity a = mine();
		ListView l = loaded(a);
		// Marks the transfer sold after the list has loaded, so the screen still offers the cancel
		// that the server must refuse.
		one(server.state.debts, "debt_id", 2).addProperty("status", 2);
		cancelFirst(l);
		idleUntil(() -> !errorText().isEmpty());
		assertEquals("该转让不能撤消", errorText());
		assertEquals(2, n(one(server.state.debts, "debt_id", 2), "status"));
	}
}
