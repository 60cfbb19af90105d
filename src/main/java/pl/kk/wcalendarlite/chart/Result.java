package pl.kk.wcalendarlite.chart;

import java.util.Date;

/**
 * One point of a chart series: a date and its value. Double.MAX_VALUE marks a break in the record.
 */
public class Result {

	private Date m_date;
	private Double m_dValue;

	public Result(Date a_date, double a_dValue) {
		m_date = a_date;
		m_dValue = a_dValue;
	}

	public Date getDate() {
		return m_date;
	}

	public Double getValue() {
		return m_dValue;
	}
}
