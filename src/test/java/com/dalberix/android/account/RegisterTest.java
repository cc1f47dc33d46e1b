/*
 * Registers a new account from the login screen's title bar. On the way it checks that the
 * agreement page loads the agreement URL and that the page fetched from that URL holds 注册服务协议.
 * After a code and password are submitted, it checks the new server record, the app's login and
 * server session, and that the code is used up. The second test shows that a registered number is
 * refused a code and that a wrong code creates no user.
 */
package com.dalberix.android.account;

import android.webkit.WebView;

import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.RegisterActivity;
import com.dalberix.android.ui.activity.RegisterAgreementActivity;
import com.dalberix.android.ui.activity.RegisterSuccActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.utils.Common;
import com.google.gson.JsonObject;
import com.dalberix.server.State;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Register from the login screen, with the agreement page. */
public class RegisterTest extends AccountBase {

	@Test
	public void registersWithTheSentCodeAndIsLoggedIn() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		((FlierTitleBarLayout) login.findViewById(R.id.login_title_bar)).getRightTextView().performClick();
		RegisterActivity a = next(login, RegisterActivity.class);

		click(a, R.id.register_protocol_tv);
		RegisterAgreementActivity agree = next(a, RegisterAgreementActivity.class);
		String url = shadowOf((WebView) agree.findViewById(R.id.r_agree_webview)).getLastLoadedUrl();
		assertEquals(Constants.URL_REGISTER_AGREEMENT, url);
		// Opening the URL itself checks the page's content, not only that the web view was pointed
		// at it.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("注册服务协议"));
		}

		type(a, R.id.edit_mobile, "13900000009");
		String code = requestCode(a, R.id.btn_get_vcode, "13900000009");
		type(a, R.id.edit_vcode, code);
		type(a, R.id.edit_password, "abc123");
		click(a, R.id.btn_submit);
		// The success screen starts only after the server has answered the submit.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		next(a, RegisterSuccActivity.class);

		JsonObject u = State.one(server.state.users, "mobile", "13900000009");
		assertEquals(Common.md5("abc123"), u.get("pwd").getAsString());
		// Two users exist beforehand, as the second test's count shows, so the new one gets id 3.
		assertEquals(3, u.get("user_id").getAsLong());
		assertFalse(QuApplication.instance().isLogout());
		assertEquals(3, QuApplication.instance().getUserState().getUserId());
		// The session token the app holds maps on the server to the new user id 3.
		assertEquals(3L, (long) server.state.sessions.get(QuApplication.instance().getUserState().getQTString()));
		assertTrue(server.state.codes.isEmpty());
	}

	@Test
	public void wrongCodeOrKnownNumberRegistersNobody() {
		RegisterActivity a = start(RegisterActivity.class);
		type(a, R.id.edit_mobile, "13800000002");
		click(a, R.id.btn_get_vcode);
		waitFor(() -> shown() != null);
		assertEquals("该手机号已注册", shown());

		type(a, R.id.edit_mobile, "13900000009");
		String code = requestCode(a, R.id.btn_get_vcode, "13900000009");
		// Picks a code sure to differ from the real one: 111111 if the real one is 000000,
		// otherwise 000000.
		type(a, R.id.edit_vcode, code.equals("000000") ? "111111" : "000000");
		type(a, R.id.edit_password, "abc123");
		click(a, R.id.btn_submit);
		waitFor(() -> "验证码错误".equals(shown()));
		assertEquals("验证码错误", shown());
		// The user count stays at the two users the server starts with, and the app stays logged
		// out.
		assertEquals(2, server.state.users.size());
		assertTrue(QuApplication.instance().isLogout());
	}
}
