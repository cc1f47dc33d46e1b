// Stands in for the chart library's Highlight; a plain renderer stand-in: the x index of a selected value.
package com.github.mikephil.charting.utils;

public class Highlight {
	private final int xIndex;

	public Highlight(int xIndex) {
		this.xIndex = xIndex;
	}

	public int getXIndex() {
		return xIndex;
	}
}
