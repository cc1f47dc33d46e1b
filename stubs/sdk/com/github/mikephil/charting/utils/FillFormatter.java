// Stands in for the chart library's FillFormatter; a plain renderer stand-in: gives the y value a filled line is
// filled down to.
package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public interface FillFormatter {
	float getFillLinePosition(LineDataSet dataSet, LineData data, float chartMaxY, float chartMinY);
}
