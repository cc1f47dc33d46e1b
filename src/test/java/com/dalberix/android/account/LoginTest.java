/*
 * Tests logging in through the login screen against the test server. A good login stores the user
 * id and session token, sets the web_qtstr cookie and fills the mine tab from the seed. Logging
 * out from settings posts one LogoutEvent on the bus and removes the cookie. A wrong password and
 * a refused account each show their own error and leave no session on the server.
 */
package com.dalberix.android.account;

import android.content.Intent;

import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.bus.BusProvider;
import com.dalberix.android.bus.LogoutEvent;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.SysSetActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.squareup.otto.Subscribe;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** Log in, the "mine" tab shows the user, the settings screen logs out. */
public class LoginTest extends AccountBase {

	/**
	 * Counts the LogoutEvents posted on the Otto bus while it is registered.
	 */
	public static class Listener {
		int logouts;

		@Subscribe
		public void onLogout(LogoutEvent e) {
			logouts++;
		}
	}

	/**
	 * True when the app's persistent cookie store holds the session cookie named web_qtstr.
	 */
	static boolean hasSessionCookie() {
		for (Cookie c : QuApplication.instance().getPersistentCookieStore().getCookies()) {
			if (c.getName().equals("web_qtstr")) return true;
		}
		return false;
	}

	@Test
	public void loginShowsTheUserAndSettingsLogsOut() {
		login("13800000001");
		String token = QuApplication.instance().getUserState().getQTString();
		assertEquals(1, QuApplication.instance().getUserState().getUserId());
		// The server maps the token to user id 1, so the session exists on the server side as well
		// as in the app.
		assertEquals(1L, (long) server.state.sessions.get(token));
		assertTrue(hasSessionCookie());

		MainActivity main = start(MainActivity.class);
		click(main, R.id.tab_my_tv);
		waitFor(() -> main.findViewById(R.id.text_nickname) != null && text(main, R.id.text_nickname).equals("稳健老王"));
		assertEquals("长期价值投资", text(main, R.id.text_desc));
		assertEquals("1", text(main, R.id.text_following));
		assertEquals("1", text(main, R.id.text_post));

		((FlierTitleBarLayout) main.findViewById(R.id.home_user_center_title_bar)).getRightTextView().performClick();
		SysSetActivity set = next(main, SysSetActivity.class);
		// Registered only around the click, so that only the logout it triggers is counted.
		Listener l = new Listener();
		BusProvider.getInstance().register(l);
		try {
			// the app ends its session at once; its request to the server races the new cookie store
			click(set, R.id.btn_logout);
		} finally {
			BusProvider.getInstance().unregister(l);
		}
		// Logout completes inside the click: the screen is finishing and the event has been posted
		// without idling the looper.
		assertTrue(set.isFinishing());
		assertEquals(1, l.logouts);
		assertTrue(QuApplication.instance().isLogout());
		assertFalse(hasSessionCookie());
	}

	@Test
	public void wrongPasswordAndRefusedAccountStayLoggedOut() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		i.putExtra("WAIT_RESULT", 1);
		LoginActivity a = start(LoginActivity.class, i);
		type(a, R.id.edit_mobile, "13800000001");
		type(a, R.id.edit_password, "654321");
		click(a, R.id.btn_login);
		waitFor(() -> shown() != null);
		assertEquals("您输入的用户名或者密码不正确，请重新输入", shown());

		// Marks the seed user as refused, so the correct password now reaches the refusal path.
		user(1).addProperty("refused", true);
		type(a, R.id.edit_password, "123456");
		click(a, R.id.btn_login);
		waitFor(() -> "您的账号被拒绝登录".equals(shown()));
		assertEquals("您的账号被拒绝登录", shown());
		assertTrue(QuApplication.instance().isLogout());
		// Neither failure left a session on the server.
		assertTrue(server.state.sessions.isEmpty());
		// The login screen stays open for another try.
		assertFalse(a.isFinishing());
	}
}
