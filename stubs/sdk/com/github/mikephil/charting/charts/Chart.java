// Stands in for the chart library's Chart; a plain renderer stand-in: a View that keeps its data, description, legend
// and value-selected listener, and highlights values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

public abstract class Chart<T extends ChartData<?>> extends View {
	/** Pixels per dp. */
	protected final float dp;
	protected T data;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint descPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String description = "";
	protected final Legend legend = new Legend();
	protected boolean highlightEnabled = true;
	protected boolean touchEnabled = true;
	protected Highlight highlight;
	private OnChartValueSelectedListener selectionListener;

	public Chart(Context context) {
		this(context, null);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		dp = getResources().getDisplayMetrics().density;
		descPaint.setTextSize(10 * dp);
	}

	/** Sets the data, clears any highlight and redraws. */
	public void setData(T data) {
		this.data = data;
		highlight = null;
		notifyDataSetChanged();
	}

	public T getData() {
		return data;
	}

	/** Call after the entries of the data changed, so the chart works out its ranges again and redraws. */
	public void notifyDataSetChanged() {
		invalidate();
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDescriptionColor(int color) {
		descPaint.setColor(color);
	}

	public void setDescriptionTextSize(float size) {
		descPaint.setTextSize(size * dp);
	}

	public Legend getLegend() {
		return legend;
	}

	/** Whether a tap highlights the value under it. */
	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		selectionListener = listener;
	}

	/** The stand-in caches no bitmap: it draws straight onto the canvas. */
	public void releaseBitmap() {
	}

	/**
	 * Highlights the entry at xIndex in the data set dataSetIndex and tells the listener. Where there is no such
	 * entry the highlight is cleared and the listener told that nothing is selected.
	 */
	public void highlightValue(int xIndex, int dataSetIndex) {
		Entry e = null;
		if (data != null && dataSetIndex >= 0 && dataSetIndex < data.getDataSets().size()) {
			e = data.getDataSets().get(dataSetIndex).getEntryForXIndex(xIndex);
		}
		highlight = e == null ? null : new Highlight(xIndex);
		if (selectionListener != null) {
			if (e == null) {
				selectionListener.onNothingSelected();
			} else {
				selectionListener.onValueSelected(e, dataSetIndex, highlight);
			}
		}
		invalidate();
	}

	protected void drawDescription(Canvas c) {
		if (description != null && description.length() > 0) {
			descPaint.setTextAlign(Paint.Align.RIGHT);
			c.drawText(description, getWidth() - 4 * dp, getHeight() - 4 * dp, descPaint);
		}
	}
}
