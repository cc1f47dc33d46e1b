package com.dalberix.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dalberix.library.utils.ScreenUtils;

/**
 * A row of dots, one per page of a ViewPager, the current page's dot highlighted.
 */
public class CircleIndicator extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mRadius, mSpacing;
	private ViewPager mViewPager;

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = ScreenUtils.dip2px(context, 3);
		mSpacing = ScreenUtils.dip2px(context, 12);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
			}
		});
		requestLayout();
		invalidate();
	}

	private int count() {
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(count() * mSpacing + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(mSpacing + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		float x = (getWidth() - count * mSpacing) / 2f + mSpacing / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mViewPager.getCurrentItem() ? 0xFFFF6A00 : 0xFFCCCCCC);
			canvas.drawCircle(x + i * mSpacing, y, mRadius, mPaint);
		}
	}
}
