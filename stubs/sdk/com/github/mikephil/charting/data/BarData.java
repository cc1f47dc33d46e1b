// Stands in for the chart library's BarData; a plain renderer stand-in holding a bar data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
	public BarData(List<String> xVals, BarDataSet dataSet) {
		super(xVals);
		addDataSet(dataSet);
	}
}
