// Stands in for the chart library's YAxis; a plain renderer stand-in: a y axis range, given or worked out from the
// data, with its axis line, grid lines and labels.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxis extends AxisBase {
	/** Data sets always depend on the left axis here. */
	public enum AxisDependency {
		LEFT
	}

	/** FIVE_ENTRY writes five evenly spaced labels from the minimum to the maximum. */
	public enum AxisValueComputeMethod {
		FIVE_ENTRY
	}

	private float axisMin, axisMax;
	private boolean customMin, customMax;
	private boolean startAtZero = true;
	private boolean showOnlyMinMax;
	private AxisValueComputeMethod computeMethod;
	private ValueFormatter formatter;

	/** A given minimum or maximum stays in force; the other is worked out from the data. */
	public void setAxisMinValue(float min) {
		axisMin = min;
		customMin = true;
	}

	public void setAxisMaxValue(float max) {
		axisMax = max;
		customMax = true;
	}

	public float getAxisMinValue() {
		return axisMin;
	}

	public float getAxisMaxValue() {
		return axisMax;
	}

	/** A worked-out minimum above 0 becomes 0. */
	public void setStartAtZero(boolean enabled) {
		startAtZero = enabled;
	}

	/** The stand-in always uses a given range as it is. */
	public void setCustomizeYValue(boolean enabled) {
	}

	public void setValueComputeMethod(AxisValueComputeMethod method) {
		computeMethod = method;
	}

	public void setShowOnlyMinMax(boolean enabled) {
		showOnlyMinMax = enabled;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		this.formatter = formatter;
	}

	/** Sets the range that was not given from the data's y range. */
	public void calculate(float dataMin, float dataMax) {
		if (!customMin) {
			axisMin = startAtZero && dataMin > 0 ? 0 : dataMin;
		}
		if (!customMax) {
			axisMax = dataMax;
		}
	}

	/** Draws the axis line on the content's left or right edge, and the grid lines and labels at the label values. */
	public void draw(Canvas c, ViewPortHandler vp, Paint p, boolean left) {
		if (!enabled) {
			return;
		}
		RectF r = vp.content;
		float x = left ? r.left : r.right;
		if (drawAxisLine) {
			stroke(p, axisLineColor, axisLineWidth, vp.dp);
			c.drawLine(x, r.top, x, r.bottom, p);
		}
		// Labels go outside the content where the offset leaves room, else just inside it.
		boolean outside = (left ? vp.offsetLeft : vp.offsetRight) > 10 * vp.dp;
		int n = showOnlyMinMax || computeMethod == null ? 2 : 5;
		for (int i = 0; i < n; i++) {
			float value = axisMin + (axisMax - axisMin) * i / (n - 1);
			float y = r.bottom - r.height() * i / (n - 1);
			if (drawGridLines && left) {
				stroke(p, gridColor, gridLineWidth, vp.dp);
				c.drawLine(r.left, y, r.right, y, p);
			}
			if (drawLabels) {
				text(p, vp.dp);
				p.setTextAlign(left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
				y += p.getTextSize() / 3;
				if (avoidFirstLastClipping) {
					y = Math.max(r.top + p.getTextSize(), Math.min(r.bottom - 2 * vp.dp, y));
				}
				String label = formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
				c.drawText(label, x + (left == outside ? -2 : 2) * vp.dp, y, p);
			}
		}
	}
}
