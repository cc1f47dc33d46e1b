/*
 * Checks that the user's portfolio list, reached from the mine tab's crowd stock entry, shows the
 * one joined portfolio with its amounts and its actual profit.
 */
package com.dalberix.android.simu;

import android.view.View;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.simu.MySimuActivity;

import org.junit.Test;

import static org.junit.Assert.*;

public class MySimuTest extends SimuTestBase {

	@Test
	public void mineTabListsThePortfoliosIJoined() {
		MySimuActivity mine = fromMine(R.id.text_crowd_stock, MySimuActivity.class);
		ListView lv = mine.findViewById(R.id.list_simu);
		idleUntil(() -> lv.getAdapter() != null);
		// One row, because this user has joined a single portfolio in the seeded state.
		assertEquals(1, rows(lv).getCount());
		assertEquals("价值成长一号", text(row(lv, 0), R.id.text_title));
		assertEquals("50万元", text(row(lv, 0), R.id.text_touzi_zijin));
		assertEquals("30万元", text(row(lv, 0), R.id.text_touzi_remain));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.ll_actual_profit).getVisibility());
		assertEquals("0元", text(row(lv, 0), R.id.text_actual_profit));
	}
}
