package com.dalberix.android.simu;

import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.simu.MySimuActivity;

import org.junit.Test;

import static org.junit.Assert.*;

public class MySimuTest extends SimuTestBase {

	@Test
	public void mineTabListsThePortfoliosIJoined() {
		login("13800000001");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tab_my_tv);
		idle(500);
		click(main, R.id.text_crowd_stock);
		MySimuActivity mine = next(main, MySimuActivity.class);
		ListView lv = mine.findViewById(R.id.list_simu);
		idleUntil(() -> lv.getAdapter() != null);
		assertEquals(1, rows(lv).getCount());
		assertEquals("价值成长一号", text(row(lv, 0), R.id.text_title));
		assertEquals("50万元", text(row(lv, 0), R.id.text_touzi_zijin));
		assertEquals("30万元", text(row(lv, 0), R.id.text_touzi_remain));
	}
}
