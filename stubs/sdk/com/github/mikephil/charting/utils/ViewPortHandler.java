// Stands in for the chart library's ViewPortHandler; a plain renderer stand-in: the content area, zoom and pan of a
// bar/line chart, and the mapping of x indexes and y values to pixels. Each x value owns one slot of equal width.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

import com.github.mikephil.charting.charts.BarLineChartBase;

public class ViewPortHandler {
	/** Pixels per dp, and the offsets of the content area from the view's edges, in pixels. */
	public float dp = 1f;
	public float offsetLeft, offsetTop, offsetRight, offsetBottom;
	public final RectF content = new RectF();
	/** Zoom in x (1 shows every x value) and the x position at the content's left edge, in x slots. */
	public float scaleX = 1f;
	public float xLeft;
	/** The y range drawn (that of the left axis), and how far a left bounce pushes the data right, in pixels. */
	public float yMin, yMax = 1f;
	public float shift;
	private BarLineChartBase chart;

	/** The chart whose x value count bounds the zoom and pan. */
	public void setBarLineChart(BarLineChartBase chart) {
		this.chart = chart;
	}

	private int xCount() {
		return chart == null || chart.getData() == null ? 1 : Math.max(1, chart.getData().getXValCount());
	}

	public void setSize(float width, float height) {
		content.set(offsetLeft, offsetTop, width - offsetRight, height - offsetBottom);
	}

	/** How many x slots fit the content width. */
	public float visibleXRange() {
		return xCount() / scaleX;
	}

	/** Keeps the zoom within 1 and maxScale, and the visible slots within the x values. */
	public void clamp(float maxScale) {
		scaleX = Math.max(1f, Math.min(scaleX, maxScale));
		xLeft = Math.max(0f, Math.min(xLeft, xCount() - visibleXRange()));
	}

	public float slotWidth() {
		return content.width() / visibleXRange();
	}

	/** The pixel x of the middle of the slot of xIndex. */
	public float pixelX(float xIndex) {
		return content.left + shift + (xIndex + 0.5f - xLeft) * slotWidth();
	}

	public float pixelY(float y) {
		float range = yMax - yMin;
		return content.top + content.height() * (yMax - y) / (range == 0 ? 1f : range);
	}

	/** The x index whose slot middle is at pixel x, as a float. */
	public float xIndexAt(float x) {
		return xLeft + (x - content.left - shift) / slotWidth() - 0.5f;
	}
}
