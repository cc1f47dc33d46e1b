// Stands in for the chart library's PieChart; a plain renderer stand-in: a chart drawing a pie data set as slices, with
// an optional hole and a centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {
	private String centerText;
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean drawHole = true;
	/** Percent of the pie's radius. */
	private float holeRadius = 50f;
	private float rotationAngle = 270f;
	/** Left, top, right and bottom space around the pie, in dp. */
	private final float[] extraOffsets = new float[4];

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setTextSize(12 * dp);
	}

	/** Lines of the centre text are split at "\n". */
	public void setCenterText(String text) {
		centerText = text;
	}

	public void setCenterTextColor(int color) {
		centerPaint.setColor(color);
	}

	public void setCenterTextSize(float size) {
		centerPaint.setTextSize(size * dp);
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	/** Where the first slice starts, in degrees clockwise from 3 o'clock. */
	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	public void setExtraOffsets(float left, float top, float right, float bottom) {
		extraOffsets[0] = left;
		extraOffsets[1] = top;
		extraOffsets[2] = right;
		extraOffsets[3] = bottom;
	}

	/** The stand-in draws no transparent circle, value or label texts, and does not turn by touch; these settings are not kept. */
	public void setTransparentCircleRadius(float percent) {
	}

	public void setRotationEnabled(boolean enabled) {
	}

	public void setUsePercentValues(boolean enabled) {
	}

	public void setDrawXYLabelAsTag(boolean enabled) {
	}

	@Override
	protected void onDraw(Canvas c) {
		if (data == null) {
			return;
		}
		float left = extraOffsets[0] * dp;
		float top = extraOffsets[1] * dp;
		float width = getWidth() - left - extraOffsets[2] * dp;
		float height = getHeight() - top - extraOffsets[3] * dp;
		float radius = Math.max(0f, Math.min(width, height) / 2);
		float cx = left + width / 2;
		float cy = top + height / 2;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		for (PieDataSet set : data.getDataSets()) {
			set.draw(c, oval, paint, rotationAngle);
		}
		if (drawHole) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			c.drawCircle(cx, cy, radius * holeRadius / 100, paint);
		}
		if (centerText != null) {
			String[] lines = centerText.split("\n");
			float lineHeight = centerPaint.getTextSize() * 1.2f;
			float y = cy - lineHeight * (lines.length - 1) / 2 + centerPaint.getTextSize() / 3;
			for (String line : lines) {
				c.drawText(line, cx, y, centerPaint);
				y += lineHeight;
			}
		}
		drawDescription(c);
	}
}
