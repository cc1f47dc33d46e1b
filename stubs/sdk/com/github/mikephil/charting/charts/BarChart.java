// Stands in for the chart library's BarChart; a plain renderer stand-in: a bar/line chart drawing bar data sets.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarData getBarData() {
		return data;
	}

	/** The stand-in draws neither bar shadows nor value texts, and no stacked bars; these settings are not kept. */
	public void setDrawBarShadow(boolean enabled) {
	}

	public void setDrawValueAboveBar(boolean enabled) {
	}

	public void setDrawValuesForWholeStack(boolean enabled) {
	}

	/** Bars stand on 0, or on the nearer end of the y range when 0 lies outside it. */
	@Override
	protected void drawData(Canvas c) {
		float base = Math.max(viewPort.yMin, Math.min(viewPort.yMax, 0f));
		for (BarDataSet set : data.getDataSets()) {
			set.draw(c, viewPort, paint, base);
		}
	}
}
