/*
 * Tests identity verification. The ID card screen uploads a front and a back photo through the
 * album picker and submits them with a name and number. The real-name screen sends a name and ID
 * number and then hands on to adding a bank card. An invalid ID number is refused before any
 * request is sent. Each test logs in as seed user 2 and checks that user's record on the server
 * afterwards.
 */
package com.dalberix.android.account;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dalberix.android.R;
import com.dalberix.android.peizi.PeiziInvestTest;
import com.dalberix.android.ui.activity.ucenter.AuthActivity;
import com.dalberix.android.ui.activity.ucenter.BankAuthAddActivity;
import com.dalberix.android.ui.activity.ucenter.PersonalInfoActivity;
import com.dalberix.android.ui.activity.ucenter.RealAuthActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ID card with both photos, and the custodial account's real name. */
public class AuthTest extends AccountBase {

	/**
	 * Taps a photo placeholder, chooses the album option and answers the picker with a PNG. It
	 * then waits until the photo view for that side becomes visible.
	 */
	static void upload(AuthActivity a, int placeholder, int photo) {
		click(a, placeholder);
		click(a, R.id.btn_from_album);
		pickPicture(a);
		waitFor(() -> a.findViewById(photo).getVisibility() == View.VISIBLE);
	}

	@Test
	public void submitsTheIdCardWithBothSides() {
		PersonalInfoActivity p = personalInfo("13800000002");
		assertEquals("未认证", text(p, R.id.text_auth_info_action));
		click(p, R.id.rl_auth_info);
		AuthActivity a = next(p, AuthActivity.class);
		type(a, R.id.edit_name, "李价值");
		type(a, R.id.edit_id, "440304199002020027");
		upload(a, R.id.iv_pic_placeholder_front, R.id.iv_pic_front);
		upload(a, R.id.iv_pic_placeholder_back, R.id.iv_pic_back);
		((FlierTitleBarLayout) a.findViewById(R.id.auth_title_bar)).getRightTextView().performClick();
		succeeded(a, 1);

		// The server records status 0 for a submitted card. The reopened personal info screen
		// shows that status as the in-review label.
		assertEquals(0, user(2).get("id_auth_status").getAsInt());
		assertEquals("李价值", user(2).get("name").getAsString());
		// Uploads arrive in order, so the first is the front photo and the second is the back
		// photo.
		assertEquals(server.state.uploads.get(0).get("url"), user(2).get("id_photo_front"));
		assertEquals(server.state.uploads.get(1).get("url"), user(2).get("id_photo_back"));
		PersonalInfoActivity again = start(PersonalInfoActivity.class);
		waitFor(() -> text(again, R.id.text_auth_info_action).equals("认证中"));
		assertEquals("认证中", text(again, R.id.text_auth_info_action));

		// the borrower's peizi detail shows the front photo
		ImageView photo = PeiziInvestTest.detail(1).findViewById(R.id.peizi_detail_userinfo_photo);
		// Image loading is asynchronous, so the test waits for a drawable before asserting it.
		waitFor(() -> photo.getDrawable() != null);
		assertNotNull(photo.getDrawable());
	}

	@Test
	public void setsTheRealNameThenAsksForTheCard() {
		login("13800000002");
		RealAuthActivity a = start(RealAuthActivity.class);
		type(a, R.id.edit_real_name, "李价值");
		type(a, R.id.edit_card_no, "440304199002020027");
		click(a, R.id.btn_real_auth);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(BankAuthAddActivity.class.getName(), i.getComponent().getClassName());
		// AUTH_INFO passes the verified details to the bank card screen as JSON.
		assertTrue(i.getStringExtra("AUTH_INFO").contains("\"name\":\"李价值\""));
		// After a successful call the server sets rname_auth_status to 1 and stores the ID number.
		assertEquals(1, user(2).get("rname_auth_status").getAsInt());
		assertEquals("440304199002020027", user(2).get("id_number").getAsString());
	}

	@Test
	public void aWrongIdNumberIsNotSent() {
		login("13800000002");
		RealAuthActivity a = start(RealAuthActivity.class);
		type(a, R.id.edit_real_name, "李价值");
		// This number differs from the valid one only in its final check digit, so the screen
		// rejects it locally.
		type(a, R.id.edit_card_no, "440304199002020028");
		click(a, R.id.btn_real_auth);
		assertEquals("请输入正确的身份证号码", shown());
		idle(500);
		// After half a second of looper time, no screen has started and the user record has no
		// status field, so no request was made.
		assertNull(shadowOf(a).peekNextStartedActivity());
		assertFalse(user(2).has("rname_auth_status"));
	}
}
