// Stands in for the chart library's CandleData; a plain renderer stand-in holding candle data sets.
package com.github.mikephil.charting.data;

import java.util.List;

public class CandleData extends ChartData<CandleDataSet> {
	/** For use inside CombinedData, which holds the x values. */
	public CandleData() {
		super(null);
	}

	public CandleData(List<String> xVals, CandleDataSet dataSet) {
		super(xVals);
		addDataSet(dataSet);
	}
}
