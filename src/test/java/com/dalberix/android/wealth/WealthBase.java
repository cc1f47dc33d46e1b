package com.dalberix.android.wealth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalberix.android.AppTestBase;
import com.dalberix.android.R;
import com.dalberix.server.State;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/** What the wealth tests share: screens opened with a wealth id, list rows, shown errors, stand-in records. */
abstract class WealthBase extends AppTestBase {

	static <A extends Activity> A open(Class<A> cls, String key, Object value) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (value instanceof Long) i.putExtra(key, (Long) value);
		else i.putExtra(key, String.valueOf(value));
		return start(cls, i);
	}

	/** A detail screen of the product, once its reply is shown. */
	static <A extends Activity> A detail(Class<A> cls, long id) {
		A a = open(cls, "wealth_id", id);
		idleUntil(() -> a.findViewById(R.id.sv_wealth).getVisibility() == View.VISIBLE);
		if (a.findViewById(R.id.sv_wealth).getVisibility() != View.VISIBLE) throw new AssertionError("no detail of " + id);
		return a;
	}

	/** The list's own adapter, without headers and footers. */
	static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(ListView lv) {
		return rows(lv) == null ? 0 : rows(lv).getCount();
	}

	static int errors() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.text_error) != null) n++;
		}
		return n;
	}

	/** Clicks and waits until the screen shows an error or starts another. */
	static void press(Activity a, int id) {
		int before = errors();
		click(a, id);
		idleUntil(() -> errors() > before || shadowOf(a).peekNextStartedActivity() != null);
	}

	static JsonObject product(long id) {
		return State.one(server.state.wealth, "wealth_id", id);
	}

	static long n(JsonObject o, String k) {
		return State.n(o, k);
	}

	/** The stand-in's page at the address a web view loaded. */
	static String page(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
