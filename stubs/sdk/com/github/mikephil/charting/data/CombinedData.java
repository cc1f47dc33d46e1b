// Stands in for the chart library's CombinedData; a plain renderer stand-in: line and candle data over one set of x
// values; its data sets are the line sets followed by the candle sets.
package com.github.mikephil.charting.data;

import java.util.List;

public class CombinedData extends ChartData<DataSet<?>> {
	private LineData lineData;
	private CandleData candleData;

	public CombinedData(List<String> xVals) {
		super(xVals);
	}

	public void setData(LineData data) {
		lineData = data;
		collect();
	}

	public void setData(CandleData data) {
		candleData = data;
		collect();
	}

	public LineData getLineData() {
		return lineData;
	}

	public CandleData getCandleData() {
		return candleData;
	}

	private void collect() {
		dataSets.clear();
		if (lineData != null) {
			dataSets.addAll(lineData.getDataSets());
		}
		if (candleData != null) {
			dataSets.addAll(candleData.getDataSets());
		}
	}
}
