// Stands in for the chart library's MoveViewListener; a plain renderer stand-in: told once a chart has moved its view.
package com.github.mikephil.charting.listener;

public interface MoveViewListener {
	void OnViewMoved();
}
