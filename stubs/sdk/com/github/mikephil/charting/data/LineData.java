// Stands in for the chart library's LineData; a plain renderer stand-in holding line data sets.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {
	/** For use inside CombinedData, which holds the x values. */
	public LineData() {
		super(null);
	}

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		super(xVals);
		this.dataSets.addAll(dataSets);
	}
}
