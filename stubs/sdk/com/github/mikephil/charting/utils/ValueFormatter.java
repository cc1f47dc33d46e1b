// Stands in for the chart library's ValueFormatter; a plain renderer stand-in: turns an axis value into its label.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
	String getFormattedValue(float value);
}
