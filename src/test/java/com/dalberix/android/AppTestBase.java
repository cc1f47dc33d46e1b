package com.dalberix.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberix.android.manager.stock.PortfolioManager;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the API server stand-in, reset to its seed for each
 * test. The server is started and Constants pointed at it before any app class loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final ApiServer server;

	static {
		try {
			server = ApiServer.forApp();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Before
	public void resetServer() {
		server.reset();
		// a fresh install: the app's statics outlive the test that set them
		QuApplication.instance().getUserState().clearDeviceInfoReport(QuApplication.instance());
	}

	@After
	public void logoutApp() {
		// an error toast closes itself 5 s later from another thread: close it before the next test
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d.isShowing())
				d.dismiss();
		if (QuApplication.instance() != null)
			QuApplication.instance().logout();
		// the watch list and its queued adds live in statics that outlive this test's app, and the
		// next app would send them as it starts: clear them as the settings screen's logout does
		PortfolioManager.clearLocalPortfolio();
	}

	/** Lets the main looper run (posted and delayed work, server replies) until done, 10 s at most. */
	protected static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper for the given time, e.g. past the screens' 300 ms initViewData delay. */
	protected static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	protected static <A extends Activity> A start(Class<A> cls, Intent intent) {
		A a = Robolectric.buildActivity(cls, intent).setup().get();
		idle(400);
		return a;
	}

	protected static <A extends Activity> A start(Class<A> cls) {
		return start(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
	}

	/** Starts the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <A extends Activity> A next(Activity from, Class<A> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null || !i.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + i);
		return start(expected, i);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Logs in through the login screen as a user of the seed (password 123456). */
	protected static void login(String mobile) {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class);
		i.putExtra("WAIT_RESULT", 1);
		LoginActivity a = start(LoginActivity.class, i);
		type(a, R.id.edit_mobile, mobile);
		type(a, R.id.edit_password, "123456");
		click(a, R.id.btn_login);
		idleUntil(a::isFinishing);
		if (QuApplication.instance().isLogout())
			throw new AssertionError("login failed");
	}

	/** The text of the last error dialog (BaseQuActivity.showToast), null before one shows. */
	protected static String shown() {
		java.util.List<android.app.Dialog> l = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		for (int i = l.size() - 1; i >= 0; i--) {
			TextView t = l.get(i).findViewById(R.id.text_error);
			if (t != null) return t.getText().toString();
		}
		return null;
	}

	/** The code the stand-in last sent to the mobile. */
	protected static String code(String mobile) {
		java.util.List<com.google.gson.JsonObject> l = server.state.codes;
		for (int i = l.size() - 1; i >= 0; i--) {
			if (l.get(i).get("mobile").getAsString().equals(mobile)) return l.get(i).get("code").getAsString();
		}
		throw new AssertionError("no code sent to " + mobile);
	}

	protected static com.google.gson.JsonObject user(long id) {
		return com.dalberix.server.State.one(server.state.users, "user_id", id);
	}

	/** Waits for the screen to start the pay centre, and for the pay centre to show its order. */
	protected static com.dalberix.android.ui.activity.PaycenterActivity payCentre(Activity from) {
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		com.dalberix.android.ui.activity.PaycenterActivity pay = next(from, com.dalberix.android.ui.activity.PaycenterActivity.class);
		idleUntil(() -> pay.findViewById(R.id.layout_content_view).getVisibility() == View.VISIBLE);
		return pay;
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The rows of a list past its headers, once it has at least n. */
	protected static int rows(ListView l, int n) {
		idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() >= n);
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Row i of a list past its headers, bound as the list binds it. */
	protected static View row(ListView l, int i) {
		return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
	}

	/** Logs in as user 1, opens the mine tab and one of its entries, and returns the screen it opens. */
	protected static <A extends Activity> A fromMine(int entry, Class<A> expected) {
		login("13800000001");
		com.dalberix.android.ui.activity.MainActivity main = start(com.dalberix.android.ui.activity.MainActivity.class);
		click(main, R.id.tab_my_tv);
		idle(500);
		click(main, entry);
		return next(main, expected);
	}
}
