/*
 * Stand-in for AChartEngine, the charting library, which can't be had here.
 * It keeps what it is handed and draws nothing of the chart.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeSeries {

	public final String title;
	public final List<Date> dates = new ArrayList<Date>();
	public final List<Double> values = new ArrayList<Double>();

	public TimeSeries(String title) {
		this.title = title;
	}

	public void add(Date date, double value) {
		dates.add(date);
		values.add(value);
	}
}
