/*
 * Drives the two-step mobile number change as user 13800000001. stepOne passes the screen that
 * checks a code sent to the old number, then returns the screen for the new number, which both
 * tests go on from. One test finishes with a free number and checks the server record and a login
 * with the new number. The other asks for a code for a registered number and checks that the
 * record keeps the old one.
 */
package com.dalberix.android.account;

import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.ui.activity.ucenter.PersonalInfoActivity;
import com.dalberix.android.ui.activity.ucenter.UpdateMobileStep1Activity;
import com.dalberix.android.ui.activity.ucenter.UpdateMobileStep2Activity;

import org.junit.Test;

import static org.junit.Assert.*;

/** The mobile number changes in two steps, a code to the old number, then one to the new. */
public class MobileTest extends AccountBase {

	/**
	 * Opens personal info for 13800000001, clears the old-number step with the code requestCode
	 * hands back, and returns the new-number screen.
	 */
	static UpdateMobileStep2Activity stepOne() {
		PersonalInfoActivity p = personalInfo("13800000001");
		click(p, R.id.rl_auth_mobile);
		UpdateMobileStep1Activity a = next(p, UpdateMobileStep1Activity.class);
		waitFor(() -> text(a, R.id.text_mobile).length() > 0);
		// The old number shows masked, keeping only its first three and last two digits.
		assertEquals("138******01", text(a, R.id.text_mobile));
		type(a, R.id.edit_vcode, requestCode(a, R.id.btn_get_vcode, "13800000001"));
		click(a, R.id.btn_submit);
		// Waiting for step one to finish makes sure its submit has gone through before step two is
		// taken from it.
		waitFor(a::isFinishing);
		return next(a, UpdateMobileStep2Activity.class);
	}

	@Test
	public void movesTheAccountToTheNewNumber() {
		UpdateMobileStep2Activity b = stepOne();
		type(b, R.id.edit_mobile, "13900000005");
		type(b, R.id.edit_vcode, requestCode(b, R.id.btn_get_vcode, "13900000005"));
		click(b, R.id.btn_submit);
		succeeded(b, 5);
		assertEquals("13900000005", user(1).get("mobile").getAsString());

		login("13900000005");
		// A login with the new number reaches the same account, user 1.
		assertEquals(1, QuApplication.instance().getUserState().getUserId());
	}

	@Test
	public void aNumberInUseIsRefused() {
		UpdateMobileStep2Activity b = stepOne();
		type(b, R.id.edit_mobile, "13800000002");
		// No code is sent here; the refusal comes as soon as one is asked for the registered
		// number.
		click(b, R.id.btn_get_vcode);
		waitFor(() -> shown() != null);
		assertEquals("该手机号已注册", shown());
		assertEquals("13800000001", user(1).get("mobile").getAsString());
	}
}
