// Stands in for the chart library's PieDataSet; a plain renderer stand-in: entries drawn as slices in proportion to
// their values.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
	/** Degrees left empty between slices. */
	private float sliceSpace;

	public PieDataSet(List<Entry> entries, String label) {
		super(entries, label);
	}

	public void setSliceSpace(float degrees) {
		sliceSpace = degrees;
	}

	/** Draws the slices clockwise from angle (degrees) inside oval. */
	public void draw(Canvas c, RectF oval, Paint p, float angle) {
		float total = 0;
		for (Entry e : entries) {
			total += Math.abs(e.getVal());
		}
		if (total == 0) {
			return;
		}
		p.setStyle(Paint.Style.FILL);
		for (int i = 0; i < entries.size(); i++) {
			float sweep = 360f * Math.abs(entries.get(i).getVal()) / total;
			p.setColor(getColor(i));
			c.drawArc(oval, angle + sliceSpace / 2, Math.max(0, sweep - sliceSpace), true, p);
			angle += sweep;
		}
	}
}
