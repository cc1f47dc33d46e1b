// Stands in for the chart library's Entry; a plain renderer stand-in: one y value at an x index, with optional extra data.
package com.github.mikephil.charting.data;

public class Entry {
	private float val;
	private int xIndex;
	private Object data;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public void setVal(float val) {
		this.val = val;
	}

	public int getXIndex() {
		return xIndex;
	}

	public void setXIndex(int xIndex) {
		this.xIndex = xIndex;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
