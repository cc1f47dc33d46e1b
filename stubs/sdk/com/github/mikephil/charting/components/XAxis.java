// Stands in for the chart library's XAxis; a plain renderer stand-in: the x axis line, grid lines and labels, taken
// either from the x values or from a list of scattered labels (XScatterLabel).
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class XAxis extends AxisBase {
	public enum XAxisPosition {
		BOTTOM, BOTH_SIDED
	}

	private XAxisPosition position = XAxisPosition.BOTTOM;
	private boolean scatterLabelEnable;
	private List<XScatterLabel> scatterLabels;
	private boolean drawTopLabel;
	private int spaceBetweenLabels = 4;
	private int labelsToSkip = -1;

	/** BOTH_SIDED draws the axis line at the bottom and the top of the content. */
	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	public void setScatterLabelEnable(boolean enabled) {
		scatterLabelEnable = enabled;
	}

	/** The list is kept, not copied; its positions must ascend. */
	public void setScatterLabelList(List<XScatterLabel> labels) {
		scatterLabels = labels;
	}

	/** Draws the labels above the content instead of below it. */
	public void setDrawTopLable(boolean enabled) {
		drawTopLabel = enabled;
	}

	/** Without scattered labels, every (space + 1)-th x value is written, unless setLabelsToSkip says otherwise. */
	public void setSpaceBetweenLabels(int space) {
		spaceBetweenLabels = space;
	}

	public void setLabelsToSkip(int count) {
		labelsToSkip = count;
	}

	/** Draws the axis line(s), then a grid line and label for each label position between lowX and highX. */
	public void draw(Canvas c, ViewPortHandler vp, Paint p, List<String> xVals, int lowX, int highX) {
		if (!enabled) {
			return;
		}
		RectF r = vp.content;
		if (drawAxisLine) {
			stroke(p, axisLineColor, axisLineWidth, vp.dp);
			c.drawLine(r.left, r.bottom, r.right, r.bottom, p);
			if (position == XAxisPosition.BOTH_SIDED) {
				c.drawLine(r.left, r.top, r.right, r.top, p);
			}
		}
		if (scatterLabelEnable && scatterLabels != null) {
			int i = XScatterLabel.findFirstLabelInRange(scatterLabels, lowX, highX + 1);
			for (; i >= 0 && i < scatterLabels.size() && scatterLabels.get(i).getPosition() <= highX; i++) {
				mark(c, vp, p, scatterLabels.get(i).getLabel(), scatterLabels.get(i).getPosition());
			}
		} else {
			int step = 1 + (labelsToSkip >= 0 ? labelsToSkip : spaceBetweenLabels);
			for (int i = Math.max(0, lowX); i <= highX && i < xVals.size(); i += step) {
				mark(c, vp, p, xVals.get(i), i);
			}
		}
	}

	private void mark(Canvas c, ViewPortHandler vp, Paint p, String label, int xIndex) {
		RectF r = vp.content;
		float x = vp.pixelX(xIndex);
		if (drawGridLines) {
			stroke(p, gridColor, gridLineWidth, vp.dp);
			c.drawLine(x, r.top, x, r.bottom, p);
		}
		if (drawLabels && label != null) {
			text(p, vp.dp);
			p.setTextAlign(Paint.Align.CENTER);
			float half = p.measureText(label) / 2;
			if (avoidFirstLastClipping) {
				x = Math.max(r.left + half, Math.min(r.right - half, x));
			}
			float size = p.getTextSize();
			float y = drawTopLabel ? r.top - 3 * vp.dp
					: vp.offsetBottom > size ? r.bottom + size + 2 * vp.dp : r.bottom - 3 * vp.dp;
			c.drawText(label, x, y, p);
		}
	}
}
