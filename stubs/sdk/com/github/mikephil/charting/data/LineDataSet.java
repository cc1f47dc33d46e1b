// Stands in for the chart library's LineDataSet; a plain renderer stand-in: entries drawn as a straight polyline,
// optionally filled down to a given level.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
	private float lineWidth = 1f;
	private boolean drawFilled;
	private int fillColor = Color.GRAY;
	private int fillAlpha = 85;

	public LineDataSet(List<Entry> entries, String label) {
		super(entries, label);
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setDrawFilled(boolean filled) {
		drawFilled = filled;
	}

	public void setFillColor(int color) {
		fillColor = color;
	}

	public void setFillAlpha(int alpha) {
		fillAlpha = alpha;
	}

	/** The stand-in draws neither circles nor curves, only straight lines. */
	public void setDrawCircles(boolean enabled) {
	}

	public void setDrawCubic(boolean enabled) {
	}

	/** Draws the line; when filled, the area down to the y value fillY is filled first. */
	public void draw(Canvas c, ViewPortHandler vp, Paint p, float fillY) {
		if (entries.isEmpty()) {
			return;
		}
		Path path = new Path();
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float x = vp.pixelX(e.getXIndex());
			float y = vp.pixelY(e.getVal());
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		if (drawFilled) {
			Path fill = new Path(path);
			fill.lineTo(vp.pixelX(entries.get(entries.size() - 1).getXIndex()), vp.pixelY(fillY));
			fill.lineTo(vp.pixelX(entries.get(0).getXIndex()), vp.pixelY(fillY));
			fill.close();
			p.setStyle(Paint.Style.FILL);
			p.setColor(fillColor);
			p.setAlpha(fillAlpha);
			c.drawPath(fill, p);
		}
		p.setStyle(Paint.Style.STROKE);
		p.setColor(getColor(0));
		p.setStrokeWidth(lineWidth * vp.dp);
		c.drawPath(path, p);
	}
}
