// Stands in for the chart library's CandleDataSet; a plain renderer stand-in: candles drawn as a high-low line and an
// open-close body, coloured by direction.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {
	private float shadowWidth = 1f;
	private int increasingColor = Color.RED;
	private int decreasingColor = Color.GREEN;
	/**
	 * Increasing candles start filled here, unlike the chart library, whose increasing paint style
	 * starts as stroke so rising candles are hollow by default.
	 */
	private Paint.Style increasingStyle = Paint.Style.FILL;
	private Paint.Style decreasingStyle = Paint.Style.FILL;

	public CandleDataSet(List<CandleEntry> entries, String label) {
		super(entries, label);
	}

	@Override
	protected float low(CandleEntry e) {
		return e.getLow();
	}

	@Override
	protected float high(CandleEntry e) {
		return e.getHigh();
	}

	public void setShadowWidth(float width) {
		shadowWidth = width;
	}

	public void setIncreasingColor(int color) {
		increasingColor = color;
	}

	public void setDecreasingColor(int color) {
		decreasingColor = color;
	}

	public void setIncreasingPaintStyle(Paint.Style style) {
		increasingStyle = style;
	}

	public void setDecreasingPaintStyle(Paint.Style style) {
		decreasingStyle = style;
	}

	/** A candle closing at or above its open counts as increasing. */
	public void draw(Canvas c, ViewPortHandler vp, Paint p) {
		float half = vp.slotWidth() * 0.35f;
		for (CandleEntry e : entries) {
			boolean up = e.getClose() >= e.getOpen();
			float x = vp.pixelX(e.getXIndex());
			float top = vp.pixelY(Math.max(e.getOpen(), e.getClose()));
			float bottom = vp.pixelY(Math.min(e.getOpen(), e.getClose()));
			p.setColor(up ? increasingColor : decreasingColor);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(shadowWidth * vp.dp);
			c.drawLine(x, vp.pixelY(e.getHigh()), x, vp.pixelY(e.getLow()), p);
			p.setStyle(up ? increasingStyle : decreasingStyle);
			c.drawRect(x - half, top, x + half, Math.max(bottom, top + 1), p);
		}
	}
}
