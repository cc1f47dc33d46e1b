// Stands in for the chart library's BarDataSet; a plain renderer stand-in: entries drawn as bars from a base value.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
	/** The share of each x slot left empty beside its bar. */
	private float barSpace = 0.15f;

	public BarDataSet(List<BarEntry> entries, String label) {
		super(entries, label);
	}

	public void setBarSpacePercent(float percent) {
		barSpace = percent / 100f;
	}

	/** Draws each bar from the y value base to the entry's value, in the entry's colour. */
	public void draw(Canvas c, ViewPortHandler vp, Paint p, float base) {
		float half = vp.slotWidth() * (1 - barSpace) / 2;
		float y0 = vp.pixelY(base);
		p.setStyle(Paint.Style.FILL);
		for (int i = 0; i < entries.size(); i++) {
			BarEntry e = entries.get(i);
			float x = vp.pixelX(e.getXIndex());
			float y = vp.pixelY(e.getVal());
			p.setColor(getColor(i));
			c.drawRect(x - half, Math.min(y, y0), x + half, Math.max(y, y0), p);
		}
	}
}
