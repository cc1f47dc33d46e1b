package com.dalberix.android.ui.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An XListView whose header goes away as soon as the pull is released, for screens that show
 * the refresh elsewhere; the listener is told just the same.
 */
public class SimpleHeaderListView extends XListView {

	public SimpleHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mKeepHeader = false;
	}
}
