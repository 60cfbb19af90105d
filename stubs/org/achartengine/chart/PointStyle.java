/*
 * Stand-in for AChartEngine, the charting library, which can't be had here.
 * It keeps what it is handed and draws nothing of the chart.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE, POINT
}
