// Stands in for the chart library's DataSet; a plain renderer stand-in: a labelled list of entries (kept by reference),
// its colours and the y range of its entries.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
	protected List<T> entries;
	private String label;
	private List<Integer> colors = new ArrayList<Integer>();
	private float yMin, yMax;

	public DataSet(List<T> entries, String label) {
		this.label = label;
		setEntries(entries);
	}

	public void setEntries(List<T> entries) {
		this.entries = entries != null ? entries : new ArrayList<T>();
	}

	public String getLabel() {
		return label;
	}

	/** Works out yMin and yMax over the entries whose x index lies in [fromX, toX]. */
	public void calcMinMax(int fromX, int toX) {
		yMin = Float.MAX_VALUE;
		yMax = -Float.MAX_VALUE;
		for (T e : entries) {
			if (e.getXIndex() >= fromX && e.getXIndex() <= toX) {
				yMin = Math.min(yMin, low(e));
				yMax = Math.max(yMax, high(e));
			}
		}
	}

	protected float low(T e) {
		return e.getVal();
	}

	protected float high(T e) {
		return e.getVal();
	}

	public float getYMin() {
		return yMin;
	}

	public float getYMax() {
		return yMax;
	}

	public T getEntryForXIndex(int xIndex) {
		for (T e : entries) {
			if (e.getXIndex() == xIndex) {
				return e;
			}
		}
		return null;
	}

	public void setColor(int color) {
		colors = new ArrayList<Integer>();
		colors.add(color);
	}

	/** The list is kept, not copied, so colours appended to it later are used too. */
	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public void setColors(int[] colors) {
		this.colors = new ArrayList<Integer>();
		for (int c : colors) {
			this.colors.add(c);
		}
	}

	/** The colour of the i-th entry; the colours repeat when there are fewer of them. */
	protected int getColor(int i) {
		return colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size());
	}

	/** The stand-in draws no value texts. */
	public void setDrawValues(boolean enabled) {
	}

	/** The stand-in marks a highlight on the whole chart, whatever the data set says. */
	public void setHighlightEnabled(boolean enabled) {
	}
}
