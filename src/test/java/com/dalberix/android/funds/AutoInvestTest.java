package com.dalberix.android.funds;

import android.widget.ImageView;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.AutoInvestActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.dalberix.server.State.n;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the monthly automatic investment switch and its confirmation dialog. */
public class AutoInvestTest extends FundsBase {

	static int icon(AutoInvestActivity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.img_auto_month)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void confirmingTheDialogSwitchesItOn() {
		login("13800000001");
		AutoInvestActivity a = loaded(start(AutoInvestActivity.class));
		assertEquals(R.drawable.auto_off, icon(a));
		click(a, R.id.img_auto_month);
		idle(100);
		assertEquals("您确认开启无忧理财自动投标吗？", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_confirmation)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		idleUntil(() -> n(user(1), "invest_month_auto") == 1);
		idleUntil(() -> icon(a) == R.drawable.auto_on);
	}

	@Test
	public void cancellingTheDialogChangesNothing() {
		login("13800000001");
		AutoInvestActivity a = loaded(start(AutoInvestActivity.class));
		click(a, R.id.img_auto_month);
		idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		idle(300);
		assertEquals(0, n(user(1), "invest_month_auto"));
		assertEquals(R.drawable.auto_off, icon(a));
	}
}
