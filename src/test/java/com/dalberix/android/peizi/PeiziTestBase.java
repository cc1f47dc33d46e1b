package com.dalberix.android.peizi;

import android.app.Activity;
import android.webkit.WebView;

import com.dalberix.android.AppTestBase;
import com.dalberix.android.R;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.dalberix.server.State.one;
import static org.robolectric.Shadows.shadowOf;

/** What the peizi tests share: records of the stand-in, the error shown, the pay centre, web pages. */
abstract class PeiziTestBase extends AppTestBase {

	static JsonObject peizi(long id) {
		return one(server.state.peizis, "peizi_id", id);
	}

	/** Waits for the screen to start the pay centre, pays there from the balance and returns it, finished. */
	static PaycenterActivity pay(Activity from) {
		PaycenterActivity pay = payCentre(from);
		click(pay, R.id.btn_pay);
		idleUntil(pay::isFinishing);
		return pay;
	}

	/** The address the screen's web view loaded, checked to answer with a page holding the text. */
	static String page(Activity a, int webView, String text) throws Exception {
		String url = shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			if (!html.contains(text)) throw new AssertionError(url + " shows no " + text + ": " + html);
		}
		return url;
	}
}
