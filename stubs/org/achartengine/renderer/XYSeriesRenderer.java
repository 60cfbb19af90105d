/*
 * Stand-in for AChartEngine, the charting library, which can't be had here.
 * It keeps what it is handed and draws nothing of the chart.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

	public int color;
	public PointStyle pointStyle;
	public float lineWidth;
	public boolean fillPoints;
	public float chartValuesTextSize;

	public void setColor(int color) {
		this.color = color;
	}

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}
}
