package com.dalberix.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalberix.library.utils.ScreenUtils;

/**
 * A text view that can show a red dot. setRedPotPos places the dot's centre the given number of
 * dp left of the right edge and below the top edge.
 */
public class RedPotTextView extends TextView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mRedPotVisible;
	private int mRight, mTop;

	public RedPotTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFFFF3B30);
		setRedPotPos(8, 8);
	}

	public void setRedPotPos(int rightDp, int topDp) {
		mRight = ScreenUtils.dip2px(getContext(), rightDp);
		mTop = ScreenUtils.dip2px(getContext(), topDp);
		invalidate();
	}

	public void setRedPotVisible(boolean visible) {
		mRedPotVisible = visible;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mRedPotVisible) {
			canvas.drawCircle(getScrollX() + getWidth() - mRight, getScrollY() + mTop, ScreenUtils.dip2px(getContext(), 4), mPaint);
		}
	}
}
