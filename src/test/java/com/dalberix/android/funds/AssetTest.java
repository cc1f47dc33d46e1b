/*
 * Opens the asset screen as user 1 from the mine tab and checks its amounts, which are in fen and
 * shown as 万 strings, against the server's. It then flips the two switches and checks that each
 * change lands in the user record.
 */
package com.dalberix.android.funds;

import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.ucenter.AssetActivity;
import com.dalberix.android.ui.widget.checkable.CheckableImageView;

import org.junit.Test;

import static com.dalberix.library.utils.MoneyUtils.toWanStringFromFen;
import static com.dalberix.server.State.n;
import static org.junit.Assert.*;

/** The asset screen from the mine tab, its balance and holdings, and its two switches. */
public class AssetTest extends FundsBase {

	@Test
	public void mineTabOpensTheAssetsWithBalanceAndHoldings() {
		login("13800000001");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tab_my_tv);
		// The wait allows for the total asset view not existing yet as well as not being shown
		// yet.
		idleUntil(() -> main.findViewById(R.id.text_zichan) != null && main.findViewById(R.id.text_zichan).isShown());
		main.findViewById(R.id.text_zichan).performClick();
		AssetActivity a = loaded(next(main, AssetActivity.class));
		assertEquals(toWanStringFromFen(1500000), text(a, R.id.text_balance));
		assertEquals(toWanStringFromFen(61000000), text(a, R.id.text_invest));
		// Total assets are the balance plus the invested amount: 1500000 + 61000000 = 62500000
		// fen.
		assertEquals(toWanStringFromFen(62500000), text(a, R.id.text_zichan));
		assertEquals("0", text(a, R.id.text_freeze));
		// Loading the screen also sets the balance in the app's user state.
		assertEquals(1500000, QuApplication.instance().getUserState().getCurrBalance());
	}

	@Test
	public void switchesAutoInvestAndInterestReinvestment() {
		login("13800000001");
		AssetActivity a = loaded(start(AssetActivity.class));
		CheckableImageView invest = a.findViewById(R.id.image_auto_invest), lixi = a.findViewById(R.id.image_auto_lixi);
		assertFalse(invest.isChecked());
		click(a, R.id.image_auto_invest);
		idleUntil(invest::isChecked);
		assertEquals(1, n(user(1), "invest_month_auto"));
		click(a, R.id.image_auto_lixi);
		idleUntil(lixi::isChecked);
		assertEquals(1, n(user(1), "lixi_auto"));
		// A second click turns auto invest off again, and the record goes back to 0.
		click(a, R.id.image_auto_invest);
		idleUntil(() -> !invest.isChecked());
		assertEquals(0, n(user(1), "invest_month_auto"));
	}
}
