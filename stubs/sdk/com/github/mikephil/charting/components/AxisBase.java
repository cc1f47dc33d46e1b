// Stands in for the chart library's AxisBase; a plain renderer stand-in: the settings shared by the x and y axes, and
// their limit lines.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase {
	protected boolean enabled = true;
	protected boolean drawLabels = true;
	protected boolean drawGridLines = true;
	protected boolean drawAxisLine = true;
	protected boolean avoidFirstLastClipping;
	protected float axisLineWidth = 1f;
	protected int axisLineColor = Color.GRAY;
	protected float gridLineWidth = 1f;
	protected int gridColor = Color.LTGRAY;
	protected int textColor = Color.BLACK;
	protected float textSize = 10f;
	private final List<LimitLine> limitLines = new ArrayList<LimitLine>();
	private boolean limitLinesBehindData;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setDrawLabels(boolean enabled) {
		drawLabels = enabled;
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	/** Keeps the first and last labels inside the content area. */
	public void setAvoidFirstLastClipping(boolean enabled) {
		avoidFirstLastClipping = enabled;
	}

	public void setAxisLineWidth(float width) {
		axisLineWidth = width;
	}

	public void setAxisLineColor(int color) {
		axisLineColor = color;
	}

	public void setGridLineWidth(float width) {
		gridLineWidth = width;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public void addLimitLine(LimitLine line) {
		limitLines.add(line);
	}

	public void removeAllLimitLines() {
		limitLines.clear();
	}

	public void setDrawLimitLinesBehindData(boolean enabled) {
		limitLinesBehindData = enabled;
	}

	/** Draws the limit lines that belong to this pass: behind the data or on top of it. */
	public void drawLimitLines(Canvas c, ViewPortHandler vp, Paint p, boolean behindData) {
		if (behindData == limitLinesBehindData) {
			for (LimitLine line : limitLines) {
				line.draw(c, vp, p, this instanceof XAxis);
			}
		}
	}

	protected void stroke(Paint p, int color, float width, float dp) {
		p.setStyle(Paint.Style.STROKE);
		p.setColor(color);
		p.setStrokeWidth(width * dp);
	}

	protected void text(Paint p, float dp) {
		p.setStyle(Paint.Style.FILL);
		p.setColor(textColor);
		p.setTextSize(textSize * dp);
	}
}
