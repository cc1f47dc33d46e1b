// Stands in for the chart library's LineChart; a plain renderer stand-in: a bar/line chart drawing line data sets.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.FillFormatter;

public class LineChart extends BarLineChartBase<LineData> {
	private FillFormatter fillFormatter;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Gives the y value filled lines are filled down to; without one they fill down to the left axis minimum. */
	public void setFillFormatter(FillFormatter formatter) {
		fillFormatter = formatter;
	}

	@Override
	protected void drawData(Canvas c) {
		for (LineDataSet set : data.getDataSets()) {
			float fillY = fillFormatter == null ? axisLeft.getAxisMinValue()
					: fillFormatter.getFillLinePosition(set, data, axisLeft.getAxisMaxValue(), axisLeft.getAxisMinValue());
			set.draw(c, viewPort, paint, fillY);
		}
	}
}
