// Stands in for the chart library's BarLineChartBase; a plain renderer stand-in: a chart with x and y axes that keeps
// its settings and listeners, pans, zooms and highlights on touch, bounces when dragged past its first x value, makes
// a synced chart follow its view, and draws its data, limit lines, axes and legend plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.BounceListener;
import com.github.mikephil.charting.listener.MoveViewListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
	/** How far a drag past the first x value has got: not past it, into the bounce area, or far enough to act. */
	public enum XDragArea {
		X_DRAG_NONE, X_DRAG_BOUNCE, X_DRAG_ACTION
	}

	protected final ViewPortHandler viewPort = new ViewPortHandler();
	protected final XAxis xAxis = new XAxis();
	protected final YAxis axisLeft = new YAxis();
	protected final YAxis axisRight = new YAxis();
	private boolean drawGridBackground = true;
	private boolean dragEnabled = true;
	private boolean scaleXEnabled = true;
	private boolean longPressHighlight;
	private boolean pressHighlighting;
	private int highlightColor = Color.rgb(255, 187, 115);
	private boolean autoScaleMinMax;
	private float minVisibleXRange = 1f;
	private boolean leftBounce;
	private String bounceHint = "";
	private String actionHint = "";
	private float bounceAreaWidth;
	private float actionAreaWidth;
	private XDragArea dragArea = XDragArea.X_DRAG_NONE;
	private BounceListener bounceListener;
	private OnChartGestureListener gestureListener;
	private BarLineChartBase syncTo;
	private GestureDetector gestures;
	private ScaleGestureDetector scaler;
	private MotionEvent touch;

	public BarLineChartBase(Context context) {
		this(context, null);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPort.dp = dp;
		viewPort.offsetBottom = 15 * dp;
		viewPort.setBarLineChart(this);
		bounceAreaWidth = 100 * dp;
		actionAreaWidth = 60 * dp;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public ViewPortHandler getViewPortHandler() {
		return viewPort;
	}

	/** Offsets of the content area from the view's edges, in pixels. */
	public void setViewPortOffsets(float left, float top, float right, float bottom) {
		viewPort.offsetLeft = left;
		viewPort.offsetTop = top;
		viewPort.offsetRight = right;
		viewPort.offsetBottom = bottom;
		invalidate();
	}

	public void setViewPortOffsetsViaDP(float left, float top, float right, float bottom) {
		setViewPortOffsets(left * dp, top * dp, right * dp, bottom * dp);
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleXEnabled = enabled;
	}

	/** Pinching zooms in x, as far as setVisibleXRangeMinimum allows. */
	public void setScaleXEnabled(boolean enabled) {
		scaleXEnabled = enabled;
	}

	/**
	 * The stand-in never zooms or moves in y, keeps no sliding after a fling, pinches by setScaleXEnabled alone, and
	 * moves the highlight on a drag only after a long press; these settings are not kept.
	 */
	public void setScaleYEnabled(boolean enabled) {
	}

	public void setMoveInYDisabled(boolean disabled) {
	}

	public void setDragDecelerationFrictionCoef(float coef) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	public void setHighlightPerDragEnabled(boolean enabled) {
	}

	/** A long press highlights the value under the finger, and the highlight follows the finger until it lifts. */
	public void setLongPressedHighlightEnabled(boolean enabled) {
		longPressHighlight = enabled;
	}

	public void setCustomizedHighlightColor(int color) {
		highlightColor = color;
	}

	/** Fits the y range to the visible x values instead of all of them. */
	public void setAutoScaleMinMaxEnabled(boolean enabled) {
		autoScaleMinMax = enabled;
	}

	/** Zooming in stops when this many x values fill the width. */
	public void setVisibleXRangeMinimum(float range) {
		minVisibleXRange = Math.max(1f, range);
	}

	public void setOnChartGestureListener(OnChartGestureListener listener) {
		gestureListener = listener;
	}

	/**
	 * With left bounce on, dragging right past the first x value pushes the data right by up to the bounce area width,
	 * showing the bounce hint; letting go past the action area width holds it there with the action hint and tells the
	 * bounce listener of X_DRAG_ACTION. The next move of the view, or the next touch, ends the bounce.
	 */
	public void setLeftBounceEnable(boolean enabled) {
		leftBounce = enabled;
	}

	public boolean isLeftBounceEnabled() {
		return leftBounce;
	}

	public void setBounceHint(String hint) {
		bounceHint = hint;
	}

	public void setActionHint(String hint) {
		actionHint = hint;
	}

	public void setBounceAreaWidth(float width) {
		bounceAreaWidth = width;
	}

	public float getBounceAreaWidth() {
		return bounceAreaWidth;
	}

	public void setActionAreaWidth(float width) {
		actionAreaWidth = width;
	}

	public float getActionAreaWidth() {
		return actionAreaWidth;
	}

	public void setBounceListener(BounceListener listener) {
		bounceListener = listener;
	}

	/** The given chart takes over this chart's zoom, pan and bounce whenever they change. */
	public void setSyncToChart(BarLineChartBase chart) {
		syncTo = chart;
	}

	public BarLineChartBase getSyncToChart() {
		return syncTo;
	}

	public int getLowestVisibleXIndex() {
		return Math.max(0, (int) Math.ceil(viewPort.xLeft - 0.5f));
	}

	/** -1 without data. */
	public int getHighestVisibleXIndex() {
		int count = data == null ? 0 : data.getXValCount();
		return Math.min(count - 1, (int) Math.floor(viewPort.xLeft + viewPort.visibleXRange() - 0.5f));
	}

	/** The x zoom: 1 shows every x value. */
	@Override
	public float getScaleX() {
		return viewPort == null ? super.getScaleX() : viewPort.scaleX;
	}

	/** Multiplies the x zoom by scaleX, keeping the x value at pixel x in place; y is never zoomed. */
	public void zoom(float scaleX, float scaleY, float x, float y) {
		prepare();
		float width = viewPort.content.width();
		float at = width > 0 ? Math.max(0f, Math.min(1f, (x - viewPort.content.left) / width)) : 0f;
		float pivot = viewPort.xLeft + at * viewPort.visibleXRange();
		viewPort.scaleX *= scaleX;
		clamp();
		viewPort.xLeft = pivot - at * viewPort.visibleXRange();
		moved();
	}

	/** Moves xIndex to the left edge, as moveViewTo does, then tells the listener, if any. */
	public void moveViewToLeftTop(float xIndex, float yValue, YAxis.AxisDependency axis, MoveViewListener listener) {
		moveViewTo(xIndex, yValue, axis);
		if (listener != null) {
			listener.OnViewMoved();
		}
	}

	/** Moves xIndex to the left edge (as far as the data allows) and ends any bounce; y keeps to the axis range. */
	public void moveViewTo(float xIndex, float yValue, YAxis.AxisDependency axis) {
		viewPort.xLeft = xIndex;
		viewPort.shift = 0;
		setDragArea(XDragArea.X_DRAG_NONE);
		moved();
	}

	@Override
	public void notifyDataSetChanged() {
		prepare();
		super.notifyDataSetChanged();
	}

	/** Works out the content area, keeps the view within the data, and sets both axis ranges from the data. */
	private void prepare() {
		viewPort.setSize(getWidth(), getHeight() - legend.getNeededHeight(dp));
		clamp();
		if (data == null) {
			return;
		}
		data.calcMinMax(autoScaleMinMax ? getLowestVisibleXIndex() : 0,
				autoScaleMinMax ? getHighestVisibleXIndex() : Integer.MAX_VALUE);
		float min = data.getYMin();
		float max = data.getYMax();
		if (min > max) {
			min = 0;
			max = 0;
		}
		axisLeft.calculate(min, max);
		axisRight.calculate(min, max);
		viewPort.yMin = axisLeft.getAxisMinValue();
		viewPort.yMax = axisLeft.getAxisMaxValue();
	}

	private void clamp() {
		viewPort.clamp(data == null ? 1f : data.getXValCount() / minVisibleXRange);
	}

	/** Keeps the view within the data, hands zoom, pan and bounce to the synced chart, and redraws both. */
	private void moved() {
		clamp();
		if (syncTo != null) {
			syncTo.viewPort.scaleX = viewPort.scaleX;
			syncTo.viewPort.xLeft = viewPort.xLeft;
			syncTo.viewPort.shift = viewPort.shift;
			syncTo.invalidate();
		}
		invalidate();
	}

	private void setDragArea(XDragArea area) {
		XDragArea pre = dragArea;
		dragArea = area;
		if (pre != area && bounceListener != null) {
			bounceListener.onEnterBounceStatusChange(this, pre, area);
		}
	}

	/** Pans by dx pixels (positive: towards later x values); at the first x value a left bounce takes the drag. */
	private void drag(float dx) {
		if (leftBounce && (viewPort.shift > 0 || viewPort.xLeft <= 0 && dx < 0)) {
			viewPort.shift = Math.max(0f, Math.min(bounceAreaWidth, viewPort.shift - dx));
			setDragArea(viewPort.shift > 0 ? XDragArea.X_DRAG_BOUNCE : XDragArea.X_DRAG_NONE);
		} else if (viewPort.content.width() > 0) {
			viewPort.xLeft += dx / viewPort.slotWidth();
		}
		moved();
	}

	private int xIndexAt(float x) {
		return Math.max(0, Math.min(data.getXValCount() - 1, Math.round(viewPort.xIndexAt(x))));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchEnabled || data == null) {
			return false;
		}
		if (gestures == null) {
			Touch t = new Touch();
			gestures = new GestureDetector(getContext(), t);
			scaler = new ScaleGestureDetector(getContext(), t);
		}
		touch = ev;
		scaler.onTouchEvent(ev);
		gestures.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && pressHighlighting) {
			int x = xIndexAt(ev.getX());
			if (highlight == null || highlight.getXIndex() != x) {
				highlightValue(x, 0);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			pressHighlighting = false;
			if (dragArea == XDragArea.X_DRAG_BOUNCE) {
				boolean act = viewPort.shift >= actionAreaWidth;
				viewPort.shift = act ? actionAreaWidth : 0;
				setDragArea(act ? XDragArea.X_DRAG_ACTION : XDragArea.X_DRAG_NONE);
				moved();
			}
		}
		return true;
	}

	private class Touch extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			getParent().requestDisallowInterceptTouchEvent(true);
			// Touch is only given back once the action is over.
			if (dragArea == XDragArea.X_DRAG_ACTION) {
				viewPort.shift = 0;
				setDragArea(XDragArea.X_DRAG_NONE);
				moved();
			}
			return true;
		}

		/** A tap highlights the value under it, if highlighting is on, or else clears the highlight. */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (gestureListener != null) {
				gestureListener.onChartSingleTapped(e);
			}
			int x = xIndexAt(e.getX());
			if (highlightEnabled && (highlight == null || highlight.getXIndex() != x)) {
				highlightValue(x, 0);
			} else if (highlight != null) {
				highlightValue(-1, 0);
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (gestureListener != null) {
				gestureListener.onChartLongPressed(e);
			}
			if (longPressHighlight) {
				pressHighlighting = true;
				highlightValue(xIndexAt(e.getX()), 0);
			}
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (gestureListener != null) {
				gestureListener.onChartDoubleTapped(e);
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (gestureListener != null) {
				gestureListener.onChartFling(e1, e2, velocityX, velocityY);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (dragEnabled && !pressHighlighting) {
				drag(distanceX);
				if (gestureListener != null) {
					gestureListener.onChartTranslate(e2, -distanceX, -distanceY);
				}
			}
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (scaleXEnabled) {
				zoom(detector.getScaleFactor(), 1f, detector.getFocusX(), detector.getFocusY());
				if (gestureListener != null) {
					gestureListener.onChartScale(touch, detector.getScaleFactor(), 1f);
				}
			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

	/** Draws the data sets inside the content area. */
	protected abstract void drawData(Canvas c);

	@Override
	protected void onDraw(Canvas c) {
		if (data == null) {
			return;
		}
		prepare();
		RectF r = viewPort.content;
		if (drawGridBackground) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(240, 240, 240));
			c.drawRect(r, paint);
		}
		xAxis.drawLimitLines(c, viewPort, paint, true);
		axisLeft.drawLimitLines(c, viewPort, paint, true);
		c.save();
		c.clipRect(r);
		drawData(c);
		if (highlight != null) {
			float x = viewPort.pixelX(highlight.getXIndex());
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(highlightColor);
			paint.setStrokeWidth(dp);
			c.drawLine(x, r.top, x, r.bottom, paint);
		}
		c.restore();
		xAxis.drawLimitLines(c, viewPort, paint, false);
		axisLeft.drawLimitLines(c, viewPort, paint, false);
		xAxis.draw(c, viewPort, paint, data.getXVals(), getLowestVisibleXIndex(), getHighestVisibleXIndex());
		axisLeft.draw(c, viewPort, paint, true);
		axisRight.draw(c, viewPort, paint, false);
		legend.draw(c, paint, getWidth(), getHeight(), dp);
		if (viewPort.shift > 0) {
			descPaint.setTextAlign(Paint.Align.CENTER);
			c.drawText(dragArea == XDragArea.X_DRAG_ACTION ? actionHint : bounceHint, r.left + viewPort.shift / 2, r.centerY(), descPaint);
		}
		drawDescription(c);
	}
}
