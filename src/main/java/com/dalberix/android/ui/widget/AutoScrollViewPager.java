package com.dalberix.android.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves to the next page every interval once startAutoScroll is called. With
 * cycle on, the last page is followed by the first (animated when border animation is on).
 * Slide border mode 2 leaves a swipe out past the first or last page to the parent view.
 */
public class AutoScrollViewPager extends ViewPager {

	private long mInterval = 2000;
	private boolean mCycle = true;
	private boolean mStopScrollWhenTouch = true;
	private boolean mBorderAnimation = true;
	private int mSlideBorderMode;
	private boolean mAutoScroll;
	private boolean mTouchStopped;
	private float mDownX, mDownY;
	private FactorScroller mScroller;
	private double mFactor = 1;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void setCycle(boolean cycle) {
		mCycle = cycle;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		mStopScrollWhenTouch = stopScrollWhenTouch;
	}

	public void setBorderAnimation(boolean borderAnimation) {
		mBorderAnimation = borderAnimation;
	}

	public void setSlideBorderMode(int slideBorderMode) {
		mSlideBorderMode = slideBorderMode;
	}

	/**
	 * Automatic slides take factor times as long as a normal page change.
	 */
	public void setAutoScrollDurationFactor(double factor) {
		mFactor = factor;
		if (mScroller == null) {
			try {
				Field field = ViewPager.class.getDeclaredField("mScroller");
				field.setAccessible(true);
				mScroller = new FactorScroller(getContext());
				field.set(this, mScroller);
			} catch (Exception e) {
				mScroller = null;
			}
		}
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, mInterval);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() < 2) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (mScroller != null) {
			mScroller.mFactor = mFactor;
		}
		if (next < adapter.getCount()) {
			setCurrentItem(next, true);
		} else if (mCycle) {
			setCurrentItem(0, mBorderAnimation);
		}
		if (mScroller != null) {
			mScroller.mFactor = 1;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (mStopScrollWhenTouch) {
			if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
				mTouchStopped = true;
				removeCallbacks(mScrollTask);
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mTouchStopped) {
				mTouchStopped = false;
				startAutoScroll();
			}
		}
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (action == MotionEvent.ACTION_MOVE && mSlideBorderMode == 2 && getAdapter() != null) {
			int count = getAdapter().getCount();
			int current = getCurrentItem();
			float dx = ev.getX() - mDownX;
			boolean outward = (current == 0 && dx > 0) || (current == count - 1 && dx < 0);
			if (Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				getParent().requestDisallowInterceptTouchEvent(!outward);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoScroll) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}

	private static class FactorScroller extends Scroller {

		double mFactor = 1;

		FactorScroller(Context context) {
			super(context, new DecelerateInterpolator());
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
		}
	}
}
