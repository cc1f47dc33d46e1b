// Stands in for the chart library's Legend; a plain renderer stand-in: a row of custom entries (a circle and a text
// each) centred below the chart.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Legend {
	public enum LegendPosition {
		BELOW_CHART_CENTER
	}

	public enum LegendForm {
		CIRCLE
	}

	private boolean enabled = true;
	private float textSize = 10f;
	private int textColor = Color.BLACK;
	private float formSize = 8f;
	private float formToTextSpace = 5f;
	private float xEntrySpace = 6f;
	private int[] colors;
	private String[] labels;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	/** The stand-in always draws circles centred below the chart. */
	public void setPosition(LegendPosition position) {
	}

	public void setForm(LegendForm form) {
	}

	public void setFormSize(float size) {
		formSize = size;
	}

	public void setFormToTextSpace(float space) {
		formToTextSpace = space;
	}

	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	/** Only a legend given custom entries is drawn. */
	public void setCustom(int[] colors, String[] labels) {
		this.colors = colors;
		this.labels = labels;
	}

	/** The height, in pixels, the legend takes below the chart. */
	public float getNeededHeight(float dp) {
		return enabled && labels != null ? (textSize + 8) * dp : 0;
	}

	public void draw(Canvas c, Paint p, float width, float height, float dp) {
		if (getNeededHeight(dp) == 0) {
			return;
		}
		p.setStyle(Paint.Style.FILL);
		p.setTextSize(textSize * dp);
		p.setTextAlign(Paint.Align.LEFT);
		float form = formSize * dp;
		float total = 0;
		for (String label : labels) {
			total += form + (formToTextSpace + xEntrySpace) * dp + p.measureText(label);
		}
		float x = (width - total + xEntrySpace * dp) / 2;
		float y = height - 4 * dp;
		for (int i = 0; i < labels.length && i < colors.length; i++) {
			p.setColor(colors[i]);
			c.drawCircle(x + form / 2, y - p.getTextSize() / 3, form / 2, p);
			x += form + formToTextSpace * dp;
			p.setColor(textColor);
			c.drawText(labels[i], x, y, p);
			x += p.measureText(labels[i]) + xEntrySpace * dp;
		}
	}
}
