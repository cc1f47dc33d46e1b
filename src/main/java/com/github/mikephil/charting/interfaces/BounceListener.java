/*
 * Callback fired when a BarLineChartBase changes bounce status, receiving two XDragArea values.
 */
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.charts.BarLineChartBase;

public interface BounceListener {
    void onEnterBounceStatusChange(BarLineChartBase barLineChartBase, BarLineChartBase.XDragArea xDragArea, BarLineChartBase.XDragArea xDragArea2);
}
