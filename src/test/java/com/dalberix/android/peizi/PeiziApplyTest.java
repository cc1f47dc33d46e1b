/*
 * Robolectric tests that drive the peizi application from the main screen's more menu through the
 * form, the confirmation and the pay centre, then read the records left in the server's state.
 * form() is the shared entry point, which the rules tests also reuse: it opens the more menu
 * dialog, clicks one grid entry and returns the form that entry starts. Amounts typed in yuan come
 * back from the server state in hundredths, so 10000 yuan reads as 1000000.
 */
package com.dalberix.android.peizi;

import android.webkit.WebView;
import android.widget.GridView;

import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.SoftwareActivity;
import com.dalberix.android.ui.activity.peizi.BorrowAgreementActivity;
import com.dalberix.android.ui.activity.peizi.PeiziApplyActivity;
import com.dalberix.android.ui.activity.peizi.PeiziGuideActivity;
import com.dalberix.android.ui.activity.peizi.PeiziStep3Activity;
import com.dalberix.android.ui.activity.peizi.PeiziSuccActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.dalberix.server.State.n;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** From the more menu's 我要配资 to the form, the confirmation, the pay centre and the success screen. */
public class PeiziApplyTest extends PeiziTestBase {

	/**
	 * No login is needed to reach the form, as theFormOpensItsAgreementAndTheGuide shows by
	 * calling this without one.
	 */
	static PeiziApplyActivity form() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_more_menu);
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_more_function)).performItemClick(null, 4, 4);
		return next(main, PeiziApplyActivity.class);
	}

	@Test
	public void appliesFromTheMoreMenuAndPaysTheDeposit() {
		login("13800000001");
		user(1).addProperty("id_auth_status", 0); // ID submitted: the pay centre goes on to the success screen
		PeiziApplyActivity form = form();
		// Principal 10000, leverage 3, a 1.5% monthly rate and the agreement tick are enough to
		// submit; with leverage 3 the borrowed part is 10000 x 3 = 30000.
		type(form, R.id.edit_benjin, "10000");
		click(form, R.id.text_times_3);
		type(form, R.id.edit_month_lilv, "1.5");
		click(form, R.id.checkbox_agreement);
		click(form, R.id.btn_submit);
		PeiziStep3Activity confirm = next(form, PeiziStep3Activity.class);
		assertEquals("40,000", text(confirm, R.id.text_caopangjin)); // 10000 of deposit, 30000 borrowed
		assertEquals("10,510", text(confirm, R.id.text_month_sum)); // 10000 + 30000 x 1.5% + 30000 x 0.2%

		click(confirm, R.id.view_title_right_text);
		next(pay(confirm), PeiziSuccActivity.class);
		// The newest peizi record sits at the end of the list, so it is the one this application
		// created.
		JsonObject p = server.state.peizis.get(server.state.peizis.size() - 1);
		assertEquals(1, n(p, "user_id"));
		// Confirmation leaves a peizi at status 0 (see the rules tests), and paying the deposit
		// moves it to 1.
		assertEquals(1, n(p, "status"));
		assertEquals(2, n(p, "peizi_type"));
		// benjin 1000000 and peizi_zijin 3000000 are 10000 and 30000 yuan in hundredths; lilv 150
		// is the 1.5% rate times 100.
		assertEquals(1000000, n(p, "benjin"));
		assertEquals(3000000, n(p, "peizi_zijin"));
		assertEquals(150, n(p, "lilv"));
		// The charge is the 10,510 total in hundredths, 1051000, taken from a starting balance of
		// 1500000.
		assertEquals(1500000 - 1051000, n(user(1), "balance"));
	}

	@Test
	public void anEmptyFormIsRefused() {
		login("13800000001");
		PeiziApplyActivity form = form();
		click(form, R.id.btn_submit);
		// Checks run in order: with nothing typed the principal message shows first, and only a
		// valid principal lets the missing leverage stop the submit.
		assertEquals("配资本金必须为1000的整数倍", shown());
		type(form, R.id.edit_benjin, "10000");
		click(form, R.id.btn_submit);
		assertEquals("请选择配资杠杆", shown());
		assertNull(shadowOf(form).getNextStartedActivity());
		// The seeded state holds four peizis, so an unchanged count proves no application reached
		// the server.
		assertEquals(4, server.state.peizis.size());
	}

	@Test
	public void theFormOpensItsAgreementAndTheGuide() throws Exception {
		PeiziApplyActivity form = form();
		click(form, R.id.text_contract);
		// page() returns the URL the web view loaded after checking that the page holds the given
		// title, so both the address and the content are checked.
		assertEquals(Constants.URL_BORROW_AGREEMENT, page(next(form, BorrowAgreementActivity.class), R.id.b_agree_webview, "借款协议（按月）"));
		// With the day type chosen, the same contract link opens the day agreement instead.
		click(form, R.id.peizi_type_day);
		click(form, R.id.text_contract);
		assertEquals(Constants.URL_BORROW_AGREEMENT_DAY, page(next(form, BorrowAgreementActivity.class), R.id.b_agree_webview, "借款协议（按天）"));
		click(form, R.id.text_day_operate_guide);
		PeiziGuideActivity guide = next(form, PeiziGuideActivity.class);
		assertEquals(Constants.URL_PEIZI_GUIDE, page(guide, R.id.peizi_guide_webview, "配资指南"));
		// the guide's software link opens the app's software screen
		Matcher link = Pattern.compile("href=\"([^\"]*/help/software[^\"]*)\"").matcher(new String(new URL(Constants.URL_PEIZI_GUIDE).openStream().readAllBytes(), "UTF-8"));
		// The guide page must contain a link under /help/software for the rest of the test to
		// follow.
		assertTrue(link.find());
		WebView web = guide.findViewById(R.id.peizi_guide_webview);
		// A true result means the guide's WebViewClient handles the link itself instead of loading
		// it, here by starting SoftwareActivity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		assertEquals(Constants.URL_SOFTWARE, page(next(guide, SoftwareActivity.class), R.id.software_webview, "/download/app.apk"));
	}
}
