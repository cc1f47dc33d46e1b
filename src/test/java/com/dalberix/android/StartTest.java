package com.dalberix.android;

import android.widget.ListView;

import com.dalberix.android.ui.activity.GuidePageActivity;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

	@Test
	public void firstLaunchShowsGuideThenHomeFromServer() {
		SplashActivity splash = start(SplashActivity.class);
		idle(2500);
		GuidePageActivity guide = next(splash, GuidePageActivity.class);
		click(guide, R.id.guide_page_enter);
		MainActivity main = next(guide, MainActivity.class);
		ListView wealth = main.findViewById(R.id.lv_home_wealth);
		idleUntil(() -> wealth.getAdapter() != null && wealth.getAdapter().getCount() > 0);
		assertEquals(server.state.wealth.size(), wealth.getAdapter().getCount());

		SplashActivity again = start(SplashActivity.class);
		idle(2500);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginWorksThroughTheLoginScreen() {
		login("13800000001");
		assertEquals(1, QuApplication.instance().getUserState().getUserId());
		// the app's cookie store is the one the HTTP client fills
		assertEquals("web_qtstr", QuApplication.instance().getPersistentCookieStore().getCookies().get(0).getName());
	}
}
