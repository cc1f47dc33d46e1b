package com.dalberix.android.ui.widget.indexablelistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.dalberix.library.utils.ScreenUtils;

/**
 * A list with an index bar down its right edge, one entry per section of its adapter's
 * SectionIndexer, shown while fast scroll is enabled. Touching an entry jumps to that section.
 */
public class IndexableListView extends ListView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mBarWidth;
	private boolean mIndexEnabled;
	private boolean mIndexing;
	private SectionIndexer mIndexer;

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBarWidth = ScreenUtils.dip2px(context, 24);
		mPaint.setColor(0xFF666666);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		mIndexEnabled = enabled;
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mIndexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	private Object[] sections() {
		return mIndexEnabled && mIndexer != null ? mIndexer.getSections() : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Object[] sections = sections();
		if (sections == null || sections.length == 0) {
			return;
		}
		float step = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) sections.length;
		mPaint.setTextSize(Math.min(step * 0.8f, ScreenUtils.dip2px(getContext(), 12)));
		float x = getWidth() - mBarWidth / 2f;
		for (int i = 0; i < sections.length; i++) {
			float y = getPaddingTop() + step * i + (step - mPaint.ascent() - mPaint.descent()) / 2;
			canvas.drawText(String.valueOf(sections[i]), x, y, mPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return inBar(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mIndexing = inBar(ev);
		}
		if (!mIndexing) {
			return super.onTouchEvent(ev);
		}
		Object[] sections = sections();
		if (sections != null && sections.length > 0) {
			int section = (int) ((ev.getY() - getPaddingTop()) * sections.length / (getHeight() - getPaddingTop() - getPaddingBottom()));
			section = Math.max(0, Math.min(sections.length - 1, section));
			setSelection(mIndexer.getPositionForSection(section) + getHeaderViewsCount());
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mIndexing = false;
		}
		return true;
	}

	private boolean inBar(MotionEvent ev) {
		Object[] sections = sections();
		return ev.getActionMasked() == MotionEvent.ACTION_DOWN && sections != null && sections.length > 0
				&& ev.getX() >= getWidth() - mBarWidth;
	}
}
