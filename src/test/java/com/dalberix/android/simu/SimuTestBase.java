package com.dalberix.android.simu;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberix.android.AppTestBase;
import com.dalberix.android.R;
import com.dalberix.android.ui.activity.simu.SimuDetailActivity;
import com.dalberix.server.State;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

/** What the crowd stock tests share: the seed's records and the screens' lists and messages. */
abstract class SimuTestBase extends AppTestBase {

	static JsonObject project(long id) {
		return State.one(server.state.projects, "id", id);
	}

	static long balance(long uid) {
		return State.n(State.one(server.state.users, "user_id", uid), "balance");
	}

	/** The detail of a portfolio, once its reply is shown. */
	static SimuDetailActivity detail(long id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SimuDetailActivity.class);
		i.putExtra("SIMU_ID", id);
		SimuDetailActivity a = start(SimuDetailActivity.class, i);
		idleUntil(() -> a.findViewById(R.id.sv_crown).getVisibility() == View.VISIBLE);
		return a;
	}

	/** A list's own rows, without the pull header, footer and header views. */
	static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A page of the stand-in, as a web view of the app loads it. */
	static String fetch(String url) throws Exception {
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	/** The text of the last error the screens showed (BaseQuActivity.showToast). */
	static String error() {
		String s = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View v = d.findViewById(R.id.text_error);
			if (v != null) s = ((TextView) v).getText().toString();
		}
		return s;
	}
}
