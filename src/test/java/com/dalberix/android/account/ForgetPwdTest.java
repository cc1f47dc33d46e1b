/*
 * Tests password reset by SMS code. The test asks the server for a code, reads the code back from
 * the server's state, and types it in with a new password. It then checks that the server's stored
 * hash changed. The success screen returns to login, where the new password must work. An expired
 * code leaves the old hash in place.
 */
package com.dalberix.android.account;

import android.content.Intent;

import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.ui.activity.ForgetPwdActivity;
import com.dalberix.android.ui.activity.ForgetPwdSuccActivity;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.library.utils.Common;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A forgotten password is reset with a code, and the new one logs in. */
public class ForgetPwdTest extends AccountBase {

	static ForgetPwdActivity openFromLogin() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.text_forget_pwd);
		return next(login, ForgetPwdActivity.class);
	}

	@Test
	public void resetThenLoginWithTheNewPassword() {
		ForgetPwdActivity a = openFromLogin();
		type(a, R.id.edit_forget_mobile, "13800000002");
		String code = requestCode(a, R.id.btn_forget_get_vcode, "13800000002");
		type(a, R.id.edit_forget_vcode, code);
		type(a, R.id.edit_forget_password, "newpass1");
		click(a, R.id.btn_reset_pwd_submit);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		ForgetPwdSuccActivity succ = next(a, ForgetPwdSuccActivity.class);
		// The user's pwd field now holds Common.md5 of the new password.
		assertEquals(Common.md5("newpass1"), user(2).get("pwd").getAsString());

		// 5500 ms lets the success screen's timed return to the login screen fire.
		idle(5500);
		Intent back = shadowOf(succ).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		// Set the same way AppTestBase.login sets it before it waits for the screen to finish.
		back.putExtra("WAIT_RESULT", 1);
		LoginActivity login = start(LoginActivity.class, back);
		type(login, R.id.edit_mobile, "13800000002");
		type(login, R.id.edit_password, "newpass1");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertEquals(2, QuApplication.instance().getUserState().getUserId());
	}

	@Test
	public void expiredCodeAsksForANewOne() {
		// Started directly rather than from login, because only the server's reply matters here.
		ForgetPwdActivity a = start(ForgetPwdActivity.class);
		type(a, R.id.edit_forget_mobile, "13800000002");
		String code = requestCode(a, R.id.btn_forget_get_vcode, "13800000002");
		// Sets the expiry of the only code sent to 0, so the server treats that code as expired
		// when the reset is submitted.
		server.state.codes.get(0).addProperty("expire", 0);
		type(a, R.id.edit_forget_vcode, code);
		type(a, R.id.edit_forget_password, "newpass1");
		click(a, R.id.btn_reset_pwd_submit);
		waitFor(() -> shown() != null);
		assertEquals("验证码过期，请重新获取验证码", shown());
		// The stored hash is still that of the seed password 123456.
		assertEquals(Common.md5("123456"), user(2).get("pwd").getAsString());
	}
}
