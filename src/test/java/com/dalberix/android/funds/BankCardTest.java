/*
 * Drives the bank-card screens under Robolectric against the in-process test server, then checks
 * both the screen text and the card records the server stores. Every test logs in as the same
 * mobile user. addForm first empties the server's cards and then walks from the card-info screen,
 * through the auth-add screen, to the add form, so the add tests start with no card bound. The
 * bank and city pickers are started for a result and answered through pick, so the form receives
 * their choices as an activity result.
 */
package com.dalberix.android.funds;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.BankCardAddActivity;
import com.dalberix.android.ui.activity.BankCardVerifyMobileActivity;
import com.dalberix.android.ui.activity.ucenter.BankAuthAddActivity;
import com.dalberix.android.ui.activity.ucenter.BankCardInfoActivity;
import com.dalberix.android.ui.activity.ucenter.BankChoiceActivity;
import com.dalberix.android.ui.activity.ucenter.CityChoiceActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.dalberix.server.State.n;
import static com.dalberix.server.State.one;
import static org.junit.Assert.*;

/** The bound card, and adding one with its bank (and limits), city and SMS code. */
public class BankCardTest extends FundsBase {

	@Test
	public void showsTheBoundCardMasked() {
		login("13800000001");
		BankCardInfoActivity b = start(BankCardInfoActivity.class);
		View bound = b.findViewById(R.id.bank_card_bound_layout);
		// The bound-card layout becomes visible only after the card query has come back, so the
		// text checks have to wait for it.
		idleUntil(() -> bound.getVisibility() == View.VISIBLE);
		assertEquals("中国工商银行", text(b, R.id.bank_card_name_tv));
		// Only the first four and the last four digits are shown, with ten asterisks between them.
		assertEquals("6222**********3445", text(b, R.id.bank_card_number_tv));
	}

	/** A user who has passed the real-name check but has no card yet, on the add-card form. */
	static BankCardAddActivity addForm() {
		login("13800000001");
		// With no card stored, the info screen offers the add-card layout instead of a bound card.
		server.state.cards.clear();
		// Counting the dialogs shown so far lets the wait below tell this screen's progress dialog
		// apart from earlier ones.
		int dialogs = ShadowDialog.getShownDialogs().size();
		BankCardInfoActivity b = start(BankCardInfoActivity.class);
		// the reply has landed when the progress dialog it opened is gone again
		idleUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs && !ShadowDialog.getLatestDialog().isShowing());
		click(b, R.id.bank_card_add_layout);
		BankAuthAddActivity g = next(b, BankAuthAddActivity.class);
		click(g, R.id.btn_bank_auth_add);
		return next(g, BankCardAddActivity.class);
	}

	@Test
	public void addsACardWithItsBankCityAndSmsCode() {
		BankCardAddActivity f = addForm();
		assertEquals("王稳健", text(f, R.id.text_real_name));
		assertEquals("13800000001", text(f, R.id.edit_mobile));
		click(f, R.id.bank_card_bank_layout);
		pick(f, BankChoiceActivity.class, c -> {
			ListView l = c.findViewById(R.id.bank_choice_list_view);
			// The bank limits fill in after the list itself, so row 4 is bound again and again
			// until its limit text is no longer empty.
			idleUntil(() -> text(l.getAdapter().getView(4, null, l), R.id.text_bank_limit).length() > 0);
			assertEquals("单笔限额5万元,日限额5万元", text(l.getAdapter().getView(4, null, l), R.id.text_bank_limit));
			// Position 4 selects the same bank whose limits were just checked, which the form must
			// then name as 招商银行 and store as CMB.
			l.performItemClick(null, 4, 4);
		});
		assertEquals("招商银行", text(f, R.id.bank_card_name_tv));
		click(f, R.id.bank_card_city_layout);
		pick(f, CityChoiceActivity.class, c -> {
			GridView hot = c.findViewById(R.id.city_choice_hot_gridview);
			hot.performItemClick(null, 1, 1);
		});
		assertEquals("上海 上海", text(f, R.id.bank_card_city_tv));
		type(f, R.id.bank_card_number_tv, "6225880011223344");
		// The bind request is asynchronous, so the wait lasts until the verify-mobile screen has
		// been started.
		clickAndWait(f, R.id.bank_card_bind_btn);
		BankCardVerifyMobileActivity v = next(f, BankCardVerifyMobileActivity.class);
		type(v, R.id.edit_mobile_vcode, code("13800000001"));
		clickAndWait(v, R.id.btn_submit);
		next(v, BankCardInfoActivity.class);
		// The card saved for user 1 must carry the chosen bank, the typed number and the chosen
		// city, and a sinapay_bankid above zero.
		JsonObject c = one(server.state.cards, "user_id", 1);
		assertEquals("CMB", c.get("bank_pinyin").getAsString());
		assertEquals("6225880011223344", c.get("bank_account").getAsString());
		assertEquals("上海 上海", c.get("bank_location").getAsString());
		assertTrue(n(c, "sinapay_bankid") > 0);
	}

	@Test
	public void aShortCardNumberIsNotSent() {
		BankCardAddActivity f = addForm();
		click(f, R.id.bank_card_bank_layout);
		pick(f, BankChoiceActivity.class, c -> ((ListView) c.findViewById(R.id.bank_choice_list_view)).performItemClick(null, 0, 0));
		click(f, R.id.bank_card_city_layout);
		pick(f, CityChoiceActivity.class, c -> ((GridView) c.findViewById(R.id.city_choice_hot_gridview)).performItemClick(null, 0, 0));
		// Eight digits fall below the twelve-digit minimum named in the error, so the form must
		// refuse the number before any request is made.
		type(f, R.id.bank_card_number_tv, "62258800");
		int codes = server.state.codes.size();
		click(f, R.id.bank_card_bind_btn);
		assertEquals("请输入正确的银行卡号(至少12位数字)", shown());
		// Idling 300 ms gives any stray SMS request time to land before the number of codes is
		// compared.
		idle(300);
		assertEquals(codes, server.state.codes.size());
	}

	@Test
	public void theCityIndexJumpsToALetterAndSearchFilters() {
		login("13800000001");
		CityChoiceActivity c = start(CityChoiceActivity.class);
		ListView l = c.findViewById(R.id.city_choice_list_view);
		// The list has header views, so its adapter is a HeaderViewListAdapter; the section
		// indexer is the wrapped adapter, and its positions index that adapter.
		android.widget.SectionIndexer idx = (android.widget.SectionIndexer) ((android.widget.HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		// Sections follow the order of this string, with '#' as section 0, so 'S' is section 19.
		int s = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('S');
		assertEquals("上海 上海", ((android.widget.HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getItem(idx.getPositionForSection(s)));
		type(c, R.id.city_choice_search_et, "S");
		idle(300);
		// Header views are subtracted, leaving the two cities that match "S".
		assertEquals(2, l.getAdapter().getCount() - l.getHeaderViewsCount());
		// Position 2 is a list position, counted with the headers, and the result intent must
		// carry 深圳 广东 under CITY.
		l.performItemClick(null, 2, 2);
		assertEquals("深圳 广东", org.robolectric.Shadows.shadowOf(c).getResultIntent().getStringExtra(CityChoiceActivity.CITY));
	}
}
