// Stands in for the chart library's CombinedChart; a plain renderer stand-in: a bar/line chart drawing candle and line
// data in a given order.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class CombinedChart extends BarLineChartBase<CombinedData> {
	public enum DrawOrder {
		CANDLE, LINE
	}

	private DrawOrder[] drawOrder = { DrawOrder.CANDLE, DrawOrder.LINE };

	public CombinedChart(Context context) {
		super(context);
	}

	public CombinedChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Kinds drawn first lie below those drawn later. */
	public void setDrawOrder(DrawOrder[] order) {
		drawOrder = order;
	}

	public LineData getLineData() {
		return data == null ? null : data.getLineData();
	}

	public CandleData getCandleData() {
		return data == null ? null : data.getCandleData();
	}

	@Override
	protected void drawData(Canvas c) {
		for (DrawOrder kind : drawOrder) {
			if (kind == DrawOrder.CANDLE && data.getCandleData() != null) {
				for (CandleDataSet set : data.getCandleData().getDataSets()) {
					set.draw(c, viewPort, paint);
				}
			} else if (kind == DrawOrder.LINE && data.getLineData() != null) {
				for (LineDataSet set : data.getLineData().getDataSets()) {
					set.draw(c, viewPort, paint, viewPort.yMin);
				}
			}
		}
	}
}
