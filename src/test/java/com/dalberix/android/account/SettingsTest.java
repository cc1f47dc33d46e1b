/*
 * Tests the settings screen. Its about page must load the about URL, whose fetched page has to
 * contain 关于我们, and its user info row must open personal info. The update test sets a new version
 * and apk URL in the server config and lets a main screen load them. It then confirms the update
 * dialog and checks that the downloaded file goes to the installer. A second try with a file the
 * server lacks must report the failure to the server.
 */
package com.dalberix.android.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.SysSetActivity;
import com.dalberix.android.ui.activity.ucenter.AboutUsActivity;
import com.dalberix.android.ui.activity.ucenter.PersonalInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's pages, and the update the stand-in's config names. */
public class SettingsTest extends AccountBase {

	/**
	 * Reads the whole page at url as UTF-8 text; try-with-resources closes the stream even if
	 * reading fails.
	 */
	static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void opensAboutAndPersonalInfo() throws Exception {
		SysSetActivity set = start(SysSetActivity.class);
		click(set, R.id.setting_about_us);
		AboutUsActivity about = next(set, AboutUsActivity.class);
		assertEquals(Constants.URL_ABOUT_US, shadowOf((WebView) about.findViewById(R.id.user_guide_webview)).getLastLoadedUrl());
		// The fetched page, not just the loaded URL, must contain 关于我们.
		assertTrue(page(Constants.URL_ABOUT_US).contains("关于我们"));


		click(set, R.id.setting_user_info);
		next(set, PersonalInfoActivity.class);
	}

	@Test
	public void updateDownloadsTheNamedFileAndHandsItToTheInstaller() throws Exception {
		// GlobalConfig's fields are static and outlive this test, so both update values are saved
		// here and put back in finally.
		String version = GlobalConfig.latest_android_version, apk = GlobalConfig.latest_apk_url;
		try {
			server.state.config.addProperty("latest_android_version", "2.06");
			// The apk URL sits inside android_config, unlike the version, and points at this
			// server's download path.
			server.state.config.getAsJsonObject("android_config").addProperty("latest_apk", server.base + "/api/download/app.apk");
			start(MainActivity.class);
			// The new version reaches GlobalConfig only after a main screen has loaded the config.
			waitFor(() -> "2.06".equals(GlobalConfig.latest_android_version));

			SysSetActivity set = start(SysSetActivity.class);
			assertEquals("新版本:2.06可用", text(set, R.id.setting_version_info).trim());
			click(set, R.id.setting_version_layout);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle(100);
			waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
			// The installer intent views the downloaded file with the apk MIME type, and its data
			// path is the local file, whose bytes must match what the server served.
			Intent i = shadowOf(set).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals("application/vnd.android.package-archive", i.getType());
			assertEquals("stand-in apk 2.06", new String(Files.readAllBytes(new File(i.getData().getPath()).toPath()), "UTF-8"));
			Dialog progress = ShadowDialog.getLatestDialog();
			// The progress dialog closes once the download has ended.
			waitFor(() -> !progress.isShowing());

			// a file the server doesn't have: the download thread's report reaches the server
			GlobalConfig.latest_apk_url = server.base + "/api/download/none.apk";
			click(set, R.id.setting_version_layout);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Dialog failed = ShadowDialog.getLatestDialog();
			// Both conditions are needed: the error record must reach the server and the failure
			// dialog must close.
			waitFor(() -> !server.state.errors.isEmpty() && !failed.isShowing());
			assertTrue(server.state.errors.get(0).get("err_info").getAsString().contains("FileNotFoundException"));
		} finally {
			GlobalConfig.latest_android_version = version;
			GlobalConfig.latest_apk_url = apk;
		}
	}
}
