/*
 * Each test picks a group of screens with a regex on the class name relative to PKG and expects
 * open() to return an empty list, so a failure names every broken screen together with its error.
 * Screens are built through Robolectric's setup with an intent from intentFor(), which carries
 * every extra that any of them reads, and each screen gets time to load before the next one
 * starts.
 */
package com.dalberix.android.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.dalberix.android.AppTestBase;
import com.dalberix.android.QuApplication;
import com.dalberix.android.entity.project.SimuDetail;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;

/**
 * Opens every declared screen of a part in turn, with the extras its callers give, and fails on
 * any screen that can't be built (a missing resource, a wrong view type).
 */
public class ScreensTest extends AppTestBase {

	/**
	 * Each declared activity name is matched with this prefix cut off, so patterns see names such
	 * as MainActivity or ucenter.AuthActivity.
	 */
	private static final String PKG = "com.dalberix.android.ui.activity.";

	/**
	 * One intent serves every screen, so all the extras are always put in it.
	 */
	private static Intent intentFor(Class<?> c) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		String n = c.getSimpleName();
		i.putExtra("wealth_id", "1");
		i.putExtra("wealth_info", "{\"wealth_id\":1}");
		i.putExtra("peizi_list", "[]");
		i.putExtra("peizi_id", "1");
		i.putExtra("amount", "100");
		i.putExtra("touzi_type", "1");
		i.putExtra("wealth_type", "1");
		i.putExtra("industry_code", "bank");
		i.putExtra("industry_name", "银行");
		i.putExtra("rankType", "rise");
		i.putExtra("title", "关于我们");
		i.putExtra("url", server.base + "/api/help/aboutus_iphone.html");
		i.putExtra("stock_code", "sh600000");
		i.putExtra("stock_name", "浦发银行");
		i.putExtra("DEBT_ID", "1");
		// SIMU_ID is a long for the Simu screens except SimuTradingRecordActivity, and a string
		// for that screen and all the others.
		if (n.startsWith("Simu") && !n.equals("SimuTradingRecordActivity"))
			i.putExtra("SIMU_ID", 1L);
		else
			i.putExtra("SIMU_ID", "1");
		return i;
	}

	private static List<String> open(Pattern part) throws Exception {
		// A portfolio detail with simu_id 1 is set on the application before any screen is built.
		QuApplication.instance().setSimuDetail(new Gson().fromJson("{\"simu_info\":{\"simu_id\":1}}", SimuDetail.class));
		ActivityInfo[] acts = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<>();
		for (ActivityInfo ai : acts) {
			if (!part.matcher(ai.name.substring(PKG.length())).matches())
				continue;
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(ai.name);
				// setup() takes the activity through create, start and resume; the idle afterwards
				// lets its loading run, so failures that come later are caught too.
				Robolectric.buildActivity(c, intentFor(c)).setup();
				idle(600);
			} catch (Throwable t) {
				// Any Throwable, errors included, is recorded, and the loop moves on to the next
				// screen.
				failed.add(ai.name + ": " + t);
			}
		}
		return failed;
	}

	@Test
	public void accountAndFundsScreensOpen() throws Exception {
		login("13800000001");
		// Top-level screens except MainActivity, plus ucenter; \w+ matches no dot, so the
		// subpackages are left to the other tests.
		assertEquals(new ArrayList<String>(), open(Pattern.compile("(?!MainActivity)\\w+|ucenter\\.\\w+")));
	}

	@Test
	public void peiziWealthDebtAndSimuScreensOpen() throws Exception {
		login("13800000001");
		assertEquals(new ArrayList<String>(), open(Pattern.compile("(peizi|wealth|debt|simu)\\.\\w+")));
	}

	@Test
	public void socialStockAndMainScreensOpen() throws Exception {
		// Runs without logging in.
		assertEquals(new ArrayList<String>(), open(Pattern.compile("MainActivity|(social|stock)\\.\\w+")));
	}
}
