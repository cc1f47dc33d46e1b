package com.dalberix.android.funds;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalberix.android.AppTestBase;
import com.dalberix.android.R;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowActivity;

import static com.dalberix.server.State.n;
import static org.robolectric.Shadows.shadowOf;

/** What the funds tests share: the error a screen shows, the SMS code sent, users, moves and pickers. */
abstract class FundsBase extends AppTestBase {

	static long balance(long id) {
		return n(user(id), "balance");
	}

	/** The last fund movement recorded. */
	static JsonObject lastMove() {
		return server.state.moves.get(server.state.moves.size() - 1);
	}

	/** An unpaid order of the user, as the other areas' screens create them. */
	static JsonObject order(long uid, String type, int payType, long productId, long amount) {
		JsonObject o = new JsonObject();
		long id = server.state.id();
		o.addProperty("id", id);
		o.addProperty("order_id", String.valueOf(id));
		o.addProperty("user_id", uid);
		o.addProperty("type", type);
		o.addProperty("pay_type", payType);
		o.addProperty("product_id", productId);
		o.addProperty("amount", amount);
		o.addProperty("lixi", 0);
		o.addProperty("status", 0);
		o.addProperty("ctime", com.dalberix.server.State.now());
		server.state.orders.add(o);
		return o;
	}

	/** Waits until the screen's layout_content_view shows (its load succeeded). */
	static <A extends Activity> A loaded(A a) {
		View v = a.findViewById(R.id.layout_content_view);
		idleUntil(() -> v.getVisibility() == View.VISIBLE);
		return a;
	}

	/** Waits until the click has started another screen. */
	static void clickAndWait(Activity a, int id) {
		click(a, id);
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
	}

	/** Opens the picker that from starts for a result, lets choose act on it, and hands its result back. */
	static <A extends Activity> void pick(Activity from, Class<A> cls, java.util.function.Consumer<A> choose) {
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		Intent started = shadowOf(from).peekNextStartedActivity();
		if (started != null && started.getComponent().equals(r.intent.getComponent())) shadowOf(from).getNextStartedActivity();
		A p = start(cls, r.intent);
		choose.accept(p);
		Intent back = shadowOf(p).getResultIntent();
		shadowOf(from).receiveResult(r.intent, shadowOf(p).getResultCode(), back);
	}
}
