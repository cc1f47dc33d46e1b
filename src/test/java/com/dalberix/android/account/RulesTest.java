/*
 * Covers two rules the account screens rely on. A verification code works for one password reset
 * only. A login whose session the server no longer holds ends up logged out in the app.
 */
package com.dalberix.android.account;

import android.view.View;

import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.ui.activity.ForgetPwdActivity;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.library.utils.Common;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rules the account jobs rest on: codes are used up, and the session lives on the server. */
public class RulesTest extends AccountBase {

	@Test
	public void aCodeServesOnce() {
		ForgetPwdActivity a = start(ForgetPwdActivity.class);
		type(a, R.id.edit_forget_mobile, "13800000002");
		type(a, R.id.edit_forget_vcode, requestCode(a, R.id.btn_forget_get_vcode, "13800000002"));
		type(a, R.id.edit_forget_password, "newpass1");
		click(a, R.id.btn_reset_pwd_submit);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The successful reset uses up the code, so the server holds no codes at all.
		assertTrue(server.state.codes.isEmpty());

		// The code field still holds the used code, so this second reset must be refused and the
		// password must stay newpass1.
		type(a, R.id.edit_forget_password, "other22");
		click(a, R.id.btn_reset_pwd_submit);
		waitFor(() -> shown() != null);
		assertEquals("验证码错误或已过期", shown());
		assertEquals(Common.md5("newpass1"), user(2).get("pwd").getAsString());
	}

	@Test
	public void aSessionTheServerForgotLogsTheAppOut() {
		login("13800000001");
		// The app still counts as logged in, but the server holds no sessions. Opening the mine
		// tab must then bring the app to logged out and show the not-logged-in layout.
		server.state.sessions.clear();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tab_my_tv);
		waitFor(() -> QuApplication.instance().isLogout());
		assertTrue(QuApplication.instance().isLogout());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_not_login).getVisibility());
	}
}
