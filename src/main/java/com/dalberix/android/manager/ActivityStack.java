/*
 * Keeps a process-wide list of open BaseQuActivity screens, held through soft references, so that
 * one screen or all of them can be finished. getInstance lazily creates the single shared instance
 * with double-checked locking. add appends to the list. remove finishes one matching screen, and
 * clearActivities finishes every screen that is still reachable and then empties the list.
 */
package com.dalberix.android.manager;

import com.dalberix.android.ui.activity.BaseQuActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
	private static ActivityStack instance;
	/**
	 * An entry's referent may already have been cleared by the garbage collector, so both scans
	 * skip entries whose get() returns null.
	 */
	private List<SoftReference<BaseQuActivity>> activityList;

	public static ActivityStack getInstance() {
		if (instance == null) {
			synchronized (ActivityStack.class) {
				if (instance == null) {
					instance = new ActivityStack();
				}
			}
		}

		return instance;
	}

	private ActivityStack() {
		if (activityList == null) {
			activityList = new ArrayList<SoftReference<BaseQuActivity>>();
		}
	}

	public void add(BaseQuActivity activity) {
		activityList.add(new SoftReference<BaseQuActivity>(activity));
	}

	public void remove(BaseQuActivity activity) {
		int activitySize = activityList.size();

		// Walking from the end finds the most recently added match first, and remove(i) shifts
		// only entries that were already visited.
		for (int i = activitySize - 1; i >= 0; i--) {
			SoftReference<BaseQuActivity> sr = activityList.get(i);

			if (sr != null && !sr.isEnqueued()) {
				BaseQuActivity bqa = sr.get();

				if (bqa != null && bqa == activity) {
					activityList.remove(i);

					if (!bqa.isFinishing()) {
						bqa.finish();
					}

					// Stops at the first match, so if the same activity was added twice, the older
					// entry stays in the list.
					return;
				}
			}
		}
	}

	public void clearActivities() {
		int activitySize = activityList.size();

		for (int i = activitySize - 1; i >= 0; i--) {
			SoftReference<BaseQuActivity> sr = activityList.get(i);

			if (sr != null && !sr.isEnqueued()) {
				BaseQuActivity bqa = sr.get();

				if (bqa != null && !bqa.isFinishing()) {
					bqa.finish();
				}
			}
		}

		// Clearing after the loop also drops entries whose referents were already collected.
		activityList.clear();
	}
}
