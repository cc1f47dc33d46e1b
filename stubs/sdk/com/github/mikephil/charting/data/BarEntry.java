// Stands in for the chart library's BarEntry; a plain renderer stand-in: one bar's value at an x index.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}
}
