package com.dalberix.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberix.android.ui.activity.GuidePageActivity;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.SplashActivity;

import org.junit.Test;

/**
 * The start command (see README): launches the app as Android does, against the API server
 * stand-in, and prints what the home screen shows. Not part of the test run.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		System.out.println("API server stand-in at " + server.base);
		SplashActivity splash = start(SplashActivity.class);
		idle(2500);
		GuidePageActivity guide = next(splash, GuidePageActivity.class);
		System.out.println("guide page shown; entering the app");
		click(guide, R.id.guide_page_enter);
		MainActivity main = next(guide, MainActivity.class);
		ListView wealth = main.findViewById(R.id.lv_home_wealth);
		idleUntil(() -> wealth.getAdapter() != null && wealth.getAdapter().getCount() > 0);
		System.out.println("home screen:");
		print(main.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
