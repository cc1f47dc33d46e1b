// Stands in for the chart library's LimitLine; a plain renderer stand-in: a line across the chart at one value, with an
// optional label at its left or right end.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.utils.ViewPortHandler;

public class LimitLine {
	public enum LimitLabelPosition {
		POS_LEFT, POS_RIGHT
	}

	private final float limit;
	private final String label;
	private float lineWidth = 2f;
	private int lineColor = Color.rgb(237, 91, 91);
	private DashPathEffect dash;
	private LimitLabelPosition labelPosition = LimitLabelPosition.POS_RIGHT;
	private int textColor = Color.BLACK;
	private float textSize = 10f;

	public LimitLine(float limit, String label) {
		this.limit = limit;
		this.label = label;
	}

	/** A width of 0 draws no line, only the label. */
	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setLineColor(int color) {
		lineColor = color;
	}

	public void enableDashedLine(float lineLength, float spaceLength, float phase) {
		dash = new DashPathEffect(new float[] { lineLength, spaceLength }, phase);
	}

	public void setLabelPosition(LimitLabelPosition position) {
		labelPosition = position;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	/**
	 * A vertical line (on the x axis) falls on the border before the slot of its x index; a horizontal one at its y
	 * value, with the label just above it.
	 */
	void draw(Canvas c, ViewPortHandler vp, Paint p, boolean vertical) {
		RectF r = vp.content;
		float at = vertical ? vp.pixelX(limit - 0.5f) : vp.pixelY(limit);
		if (lineWidth > 0) {
			p.setStyle(Paint.Style.STROKE);
			p.setColor(lineColor);
			p.setStrokeWidth(lineWidth * vp.dp);
			p.setPathEffect(dash);
			if (vertical) {
				c.drawLine(at, r.top, at, r.bottom, p);
			} else {
				c.drawLine(r.left, at, r.right, at, p);
			}
			p.setPathEffect(null);
		}
		if (label != null && label.length() > 0) {
			boolean right = labelPosition == LimitLabelPosition.POS_RIGHT;
			p.setStyle(Paint.Style.FILL);
			p.setColor(textColor);
			p.setTextSize(textSize * vp.dp);
			p.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
			float x = vertical ? at : right ? r.right - 2 * vp.dp : r.left + 2 * vp.dp;
			c.drawText(label, x, vertical ? r.top + p.getTextSize() : at - 2 * vp.dp, p);
		}
	}
}
