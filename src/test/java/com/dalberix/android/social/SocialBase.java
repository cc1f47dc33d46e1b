package com.dalberix.android.social;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalberix.android.AppTestBase;
import com.dalberix.android.entity.social.Post;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** What the social tests share: lists once loaded, their rows, posts in the stand-in, the error shown. */
abstract class SocialBase extends AppTestBase {

	/** The list once its adapter holds rows (or, with none expected, once it has an adapter). */
	static ListView loaded(View root, int id, int rows) {
		ListView l = root.findViewById(id);
		idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() >= rows);
		idle(100);
		return l;
	}

	static ListView loaded(Activity a, int id, int rows) {
		return loaded(a.getWindow().getDecorView(), id, rows);
	}

	static int rows(ListView l) {
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The list position of the row whose item is the post with this text. */
	static int row(ListView l, String text) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			if (o instanceof Post && ((Post) o).text.equals(text)) return i;
		}
		throw new AssertionError("no row " + text);
	}

	/** The row view the list's adapter binds at position. */
	static View view(ListView l, int position) {
		return l.getAdapter().getView(position, null, l);
	}

	static JsonObject post(long id) {
		for (JsonObject p : server.state.posts) {
			if (p.get("id").getAsLong() == id) return p;
		}
		return null;
	}

	static JsonObject post(String text) {
		for (JsonObject p : server.state.posts) {
			if (p.get("text").getAsString().equals(text)) return p;
		}
		return null;
	}

	static int likes(long id) {
		return post(id).getAsJsonArray("likes").size();
	}

	/** Clicks a view of the last dialog shown (a confirmation). */
	static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	static boolean redDot(View v) {
		return ReflectionHelpers.getField(v, "mRedPotVisible");
	}

	/** Runs the picker the screen started last, lets choose pick in it and hands its result back, as Android would. */
	static <A extends Activity> void pick(Activity from, Class<A> cls, Consumer<A> choose) {
		Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
		A p = next(from, cls);
		choose.accept(p);
		idleUntil(p::isFinishing);
		shadowOf(from).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}
}
