package com.dalberix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header: tapping it shows or hides the other children
 * (collapsed at first) and tells the expand listener.
 */
public class ExpandableLayout extends LinearLayout {

	public interface OnExpandListener {
		void onExpand(ExpandableLayout container);

		void onCollapse(ExpandableLayout container);
	}

	private OnExpandListener mListener;
	private boolean mExpanded;

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setExpandListener(OnExpandListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() == 0) {
			return;
		}
		showContent();
		getChildAt(0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mExpanded = !mExpanded;
				showContent();
				if (mListener == null) {
					return;
				}
				if (mExpanded) {
					mListener.onExpand(ExpandableLayout.this);
				} else {
					mListener.onCollapse(ExpandableLayout.this);
				}
			}
		});
	}

	private void showContent() {
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(mExpanded ? VISIBLE : GONE);
		}
	}
}
