/*
 * Tests push handling with the MiPush SDK under Robolectric. click() sends the SDK's
 * receive-message broadcast to the app with a message whose extras are the given pairs, and
 * returns the activity the app started in response, if any. One test maps the type extra to
 * screens; the other follows the user-id alias through login, clearing, re-registration and
 * logout.
 */
package com.dalberix.android.push;

import android.app.Application;
import android.content.Intent;

import com.dalberix.android.AppTestBase;
import com.dalberix.android.R;
import com.dalberix.android.service.push.PushHelper;
import com.dalberix.android.ui.activity.EntryActivity;
import com.dalberix.android.ui.activity.SysSetActivity;
import com.dalberix.android.ui.activity.simu.SimuDetailActivity;
import com.dalberix.android.ui.activity.wealth.WealthDetailSActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

	/**
	 * kv is read as key, value pairs, so it needs an even length; getNextStartedActivity removes
	 * the intent it returns, so each call sees only what its own message started, or null.
	 */
	private Intent click(String... kv) {
		Application app = RuntimeEnvironment.getApplication();
		Map<String, String> extra = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			extra.put(kv[i], kv[i + 1]);
		MiPushMessage m = new MiPushMessage();
		m.setExtra(extra);
		app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.KEY_MESSAGE, m));
		// Idling lets the receiver handle the broadcast before the started activity is read.
		idle(100);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void clickedNotificationsOpenTheirScreens() {
		Intent entry = click("type", "6002", "title", "公告", "url", "http://127.0.0.1/n");
		assertEquals(EntryActivity.class.getName(), entry.getComponent().getClassName());
		assertEquals("公告", entry.getStringExtra("title"));
		assertEquals("http://127.0.0.1/n", entry.getStringExtra("url"));

		// An announcement with an empty url opens nothing.
		assertNull(click("type", "6002", "title", "公告", "url", ""));
		assertNull(click("title", "公告")); // no type: nothing opens

		Intent wealth = click("type", "6001", "subtype", "2", "id", "7");
		assertEquals(WealthDetailSActivity.class.getName(), wealth.getComponent().getClassName());
		assertEquals("7", wealth.getStringExtra("wealth_id"));

		// Here SIMU_ID arrives as a long, while wealth_id above is a string.
		Intent simu = click("type", "6000", "id", "3");
		assertEquals(SimuDetailActivity.class.getName(), simu.getComponent().getClassName());
		assertEquals(3L, simu.getLongExtra("SIMU_ID", 0));
	}

	@Test
	public void loginSetsTheUserIdAliasAndLogoutClearsIt() {
		Application app = RuntimeEnvironment.getApplication();
		login("13800000001");
		// Login sets the alias to the user's id, 1.
		assertEquals("[1]", MiPushClient.getAllAlias(app).toString());
		PushHelper.clearUserIdAlias();
		assertTrue(MiPushClient.getAllAlias(app).isEmpty());
		PushHelper.registerPushService(); // as the app's start does: the register result sets the alias
		idle(100);
		assertEquals("[1]", MiPushClient.getAllAlias(app).toString());
		SysSetActivity set = start(SysSetActivity.class);
		click(set, R.id.btn_logout);
		// Logging out from settings clears the alias again.
		assertTrue(MiPushClient.getAllAlias(app).isEmpty());
	}
}
