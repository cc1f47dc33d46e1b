// Stands in for the chart library's PieData; a plain renderer stand-in holding a pie data set and the slice names.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<PieDataSet> {
	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals);
		addDataSet(dataSet);
	}
}
