/*
 * Stand-in for AChartEngine, the charting library, which can't be had here.
 * It keeps what it is handed and draws nothing of the chart.
 */
package org.achartengine.renderer;

public class SimpleSeriesRenderer {

	public boolean displayChartValues;

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}
}
