/*
 * Robolectric tests of the app's start path against the test server: first launch through the
 * splash and guide screens to the home screen, tab switching, the more menu for a logged-out user,
 * the update dialog and error reporting. Each test relies on AppTestBase to reset the server to
 * its seed and clear the device report before it, and to log out after it.
 */
package com.dalberix.android;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalberix.android.service.ErrorReport;
import com.dalberix.android.ui.activity.GuidePageActivity;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.SplashActivity;
import com.dalberix.android.ui.view.MoreFuntionDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

	/**
	 * Starts the main screen and waits until the wealth list has at least one row, so each test
	 * begins from a loaded home screen.
	 */
	private MainActivity homeLoaded() {
		MainActivity main = start(MainActivity.class);
		ListView wealth = main.findViewById(R.id.lv_home_wealth);
		idleUntil(() -> wealth.getAdapter() != null && wealth.getAdapter().getCount() > 0);
		return main;
	}

	@Test
	public void firstLaunchShowsGuideThenHomeFromServerAndReportsTheDevice() {
		SplashActivity splash = start(SplashActivity.class);
		// 2500 ms of looper time lets the splash screen's delayed start of the next screen run.
		idle(2500);
		GuidePageActivity guide = next(splash, GuidePageActivity.class);
		click(guide, R.id.guide_page_enter);
		MainActivity main = next(guide, MainActivity.class);
		ListView wealth = main.findViewById(R.id.lv_home_wealth);
		idleUntil(() -> wealth.getAdapter() != null && wealth.getAdapter().getCount() > 0);
		// The list shows one row per wealth item in the server's state, with none filtered out or
		// added.
		assertEquals(server.state.wealth.size(), wealth.getAdapter().getCount());
		ViewGroup banners = main.findViewById(R.id.home_news_view_pager);
		// each banner fragment's view sits in the support library's frame
		java.util.function.Supplier<ImageView> first = () -> (ImageView) ((ViewGroup) banners.getChildAt(0)).getChildAt(0);
		// Polls until the first banner's image has a drawable, meaning its picture has loaded.
		idleUntil(() -> banners.getChildCount() > 0 && first.get().getDrawable() != null);
		assertNotNull(first.get().getDrawable());
		assertEquals("63", text(main, R.id.home_investment_total_tv)); // 万 yuan of paid orders, user 2's unpaid one left out
		// The device report is sent asynchronously, so the test waits for it before checking that
		// exactly one arrived.
		idleUntil(() -> !server.state.devices.isEmpty());
		assertEquals(1, server.state.devices.size());

		// A second splash goes straight to the main screen, so the guide appears only on the first
		// launch.
		SplashActivity again = start(SplashActivity.class);
		idle(2500);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabsSwitchAndLoad() {
		MainActivity main = homeLoaded();
		click(main, R.id.tab_optional_stocks_tv);
		idle(500);
		assertTrue(main.findViewById(R.id.tab_optional_stocks_tv).isSelected());
		assertTrue(main.findViewById(R.id.lv_optional_shares).isShown());
		click(main, R.id.tab_dynamic_tv);
		idle(500);
		ListView posts = main.findViewById(R.id.list_posts);
		// Waits for at least one post beyond the list's header and footer views.
		idleUntil(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > posts.getHeaderViewsCount() + posts.getFooterViewsCount());
		assertTrue(posts.isShown());
		click(main, R.id.tab_my_tv);
		idle(500);
		assertTrue(main.findViewById(R.id.home_user_center_title_bar).isShown());
		assertFalse(posts.isShown());
	}

	@Test
	public void moreMenuPostAsksALoggedOutUserToLogIn() {
		MainActivity main = homeLoaded();
		click(main, R.id.btn_more_menu);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu instanceof MoreFuntionDialog && menu.isShowing());
		GridView grid = menu.findViewById(R.id.gv_more_function);
		// Position 5 in the grid is the post entry. A logged-out user is sent to the login screen
		// instead of posting.
		grid.performItemClick(null, 5, 5);
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The same extra that AppTestBase.login sets when it opens the login screen.
		assertEquals(1, login.getIntExtra("WAIT_RESULT", 0));
	}

	private static int updateDialogsShown() {
		int n = 0;
		// Counts shown dialogs that contain the upgrade hint view, which tells the update dialog
		// apart from other dialogs.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.soft_upgrade_hint) != null)
				n++;
		return n;
	}

	@Test
	public void newServerVersionShowsTheUpdateDialogOncePerRun() {
		// A version above the app's own makes the home screen offer an update.
		server.state.config.addProperty("latest_android_version", "9.99");
		homeLoaded();
		assertEquals(1, updateDialogsShown());
		// Loading the home screen again in the same run must not add a second update dialog.
		homeLoaded();
		assertEquals(1, updateDialogsShown());
	}

	@Test
	public void errorReportReachesTheServer() {
		// Reported from the test thread. The report reaches the server while idleUntil runs the
		// looper.
		ErrorReport.reportException(new IllegalStateException("boom"), "where");
		idleUntil(() -> !server.state.errors.isEmpty());
		assertTrue(server.state.errors.get(0).get("err_info").getAsString().contains("boom"));
		assertEquals("where", server.state.errors.get(0).get("ext").getAsString());
	}

}
