package com.dalberix.android.debt;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dalberix.android.AppTestBase;
import com.dalberix.android.R;
import com.dalberix.android.entity.debt.DebtInfo;
import com.dalberix.android.ui.activity.debt.DebtDetailActivity;

/** What the debt tests share: reading the debt lists, the detail screen and the error dialog. */
public abstract class DebtTestBase extends AppTestBase {

	/** The text of the error dialog that showToast opens, "" before one shows. */
	static String errorText() {
		String s = shown();
		return s == null ? "" : s;
	}

	/** The debt list of the screen once loaded. */
	static ListView loaded(Activity a) {
		ListView l = a.findViewById(R.id.list_debt);
		idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount());
		return l;
	}

	/** The list position of the debt titled title. */
	static int row(ListView l, String title) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			if (o instanceof DebtInfo && ((DebtInfo) o).title.equals(title)) return i;
		}
		throw new AssertionError("no row " + title);
	}

	/** The detail screen the activity started, once its debt has loaded. */
	static DebtDetailActivity detail(Activity from) {
		DebtDetailActivity d = next(from, DebtDetailActivity.class);
		idleUntil(() -> d.findViewById(R.id.sv_wealth).getVisibility() == View.VISIBLE);
		return d;
	}
}
