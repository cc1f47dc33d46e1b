// Stands in for the chart library's ChartData; a plain renderer stand-in: the x values and data sets of one chart, and
// the y range over them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends DataSet<?>> {
	private List<String> xVals;
	protected final List<T> dataSets = new ArrayList<T>();
	private float yMin, yMax;

	/** The x values are kept, not copied, so values appended to the list later count too. */
	public ChartData(List<String> xVals) {
		this.xVals = xVals != null ? xVals : new ArrayList<String>();
	}

	public void addDataSet(T dataSet) {
		dataSets.add(dataSet);
	}

	public List<T> getDataSets() {
		return dataSets;
	}

	public T getDataSetByLabel(String label, boolean ignorecase) {
		for (T set : dataSets) {
			if (ignorecase ? label.equalsIgnoreCase(set.getLabel()) : label.equals(set.getLabel())) {
				return set;
			}
		}
		return null;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public int getXValCount() {
		return xVals.size();
	}

	/** Works out yMin and yMax over the entries of every data set with an x index in [fromX, toX]. */
	public void calcMinMax(int fromX, int toX) {
		yMin = Float.MAX_VALUE;
		yMax = -Float.MAX_VALUE;
		for (T set : dataSets) {
			set.calcMinMax(fromX, toX);
			yMin = Math.min(yMin, set.getYMin());
			yMax = Math.max(yMax, set.getYMax());
		}
	}

	public float getYMin() {
		return yMin;
	}

	public float getYMax() {
		return yMax;
	}

	/** The stand-in draws no value texts, so these value settings are not kept. */
	public void setDrawValues(boolean enabled) {
	}

	public void setValueTextSize(float size) {
	}

	public void setValueTextColor(int color) {
	}

	public void setValueFormatter(ValueFormatter formatter) {
	}
}
