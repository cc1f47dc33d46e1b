package com.dalberix.android.ui.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalberix.library.utils.ScreenUtils;

/**
 * Holds an activity's content; a swipe that starts at the left edge drags the content to the
 * right and, past a third of the width, finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

	private final Activity mActivity;
	private final int mEdgeSize;
	private boolean mEnable = true;
	private boolean mDragging;
	private float mDownX;

	public SwipeBackLayout(Activity activity) {
		super(activity);
		mActivity = activity;
		mEdgeSize = ScreenUtils.dip2px(activity, 20);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	private View getContentView() {
		return getChildAt(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mEnable || getContentView() == null)
			return false;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDragging = mDownX <= mEdgeSize;
		}
		return mDragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() - mDownX > 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging)
			return super.onTouchEvent(ev);
		float dx = Math.max(0, ev.getX() - mDownX);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			getContentView().setTranslationX(dx);
			break;
		case MotionEvent.ACTION_UP:
			mDragging = false;
			if (dx > getWidth() / 3f)
				scrollToFinishActivity();
			else
				getContentView().setTranslationX(0);
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			getContentView().setTranslationX(0);
			break;
		}
		return true;
	}

	public void scrollToFinishActivity() {
		if (getContentView() != null)
			getContentView().setTranslationX(getWidth());
		mActivity.finish();
	}
}
