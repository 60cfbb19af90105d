/*
 * Stand-in for AChartEngine, the charting library, which can't be had here.
 * It keeps what it is handed and draws nothing of the chart.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	public final List<TimeSeries> series = new ArrayList<TimeSeries>();

	public void addSeries(TimeSeries timeSeries) {
		series.add(timeSeries);
	}
}
