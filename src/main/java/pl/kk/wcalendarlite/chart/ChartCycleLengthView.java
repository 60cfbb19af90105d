/*
 * Turns a cycle-length list and an average-length list into an AChartEngine time chart with two
 * coloured series and month/year date labels. getView first loads text sizes and margins from
 * resources into the fields. It then builds the renderer from those fields and works out the axis
 * range and pan range from the data. Finally it wraps both lists in a dataset. The renderers and
 * series are matched by position: index 0 is cycle length and index 1 is the average. Entries
 * whose value is Double.MAX_VALUE are skipped when the Y range is worked out.
 */
package pl.kk.wcalendarlite.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import pl.kk.wcalendarlite.CalendarTemplate;
import pl.kk.wcalendarlite.R;

public class ChartCycleLengthView {
	
	private static final String DATE_FORMAT = "MM/yyyy";
	
	/**
	 * These defaults apply only if setRendererProperties runs before initializeChartFonts; getView
	 * always loads the resource values first.
	 */
	private float m_fLabelsTextSize = 16;
	private float m_fLegendTextSize = 16;	
	private float m_fAxisTitleTextSize = 18;
	private float m_fTitleTextSize = 22;
	private float m_fChartValuesTextSize = 24;
	private int m_iLegendHeight = 40;
	
	private int m_iMarginTop = 0;
	private int m_iMarginLeft = 0;
	private int m_iMarginBottom = 0;
	private int m_iMarginRight = 0;
	
	/**
	 * Returns null when the cycle-length list is empty; the average list may be empty. The last
	 * element of the list is taken as the latest date for the X window.
	 */
	public GraphicalView getView(Context a_context, List<Result> a_aDataSeriesCycleLength, List<Result> a_aDataSeriesCycleAverageLength){
		if(a_aDataSeriesCycleLength.size() > 0){
			initializeChartFonts(a_context);
			
			String sCycleLengthSeriesTitle = a_context.getString(R.string.chartCycleLengthSeriesCycleLengthCaption);
			String sAverageCycleLengthSeriesTitle = a_context.getString(R.string.chartCycleLengthSeriesAverageCycleLengthCaption);
	
			int[] aiColors = new int[]{CalendarTemplate.COLOR_CHART_PERIOD_SERIES_CYCLE_LENGTH, CalendarTemplate.COLOR_CHART_PERIOD_SERIES_CYCLE_AVERAGE_LENGTH};
			PointStyle[] aStyles = new PointStyle[]{PointStyle.CIRCLE, PointStyle.POINT };
			XYMultipleSeriesRenderer renderer = buildRenderer(aiColors, aStyles);
	
			// Element 0 seeds both the minimum and the maximum without the break check; later
			// elements equal to Double.MAX_VALUE are ignored, so a marker can't stretch the axis.
			Result resMax = a_aDataSeriesCycleLength.get(0);
			Result resMin = a_aDataSeriesCycleLength.get(0);
			for(int i=1; i<a_aDataSeriesCycleLength.size(); i++){
				if(a_aDataSeriesCycleLength.get(i).getValue() != Double.MAX_VALUE){
					if(resMax.getValue() <= a_aDataSeriesCycleLength.get(i).getValue()){
						resMax = a_aDataSeriesCycleLength.get(i);
					}
					if(resMin.getValue() >= a_aDataSeriesCycleLength.get(i).getValue()){
						resMin = a_aDataSeriesCycleLength.get(i);
					}
				}
			}
			
			// Two days of padding on each side: a maximum of 31 and a minimum of 26 give a Y axis
			// of 24 to 33. intValue truncates any fraction before the padding is added.
			int iMaxY = resMax.getValue().intValue()+2;
			int iMinY = resMin.getValue().intValue()-2;
	
			Calendar alignDate = Calendar.getInstance();
			alignDate.setTime(a_aDataSeriesCycleLength.get(a_aDataSeriesCycleLength.size()-1).getDate());
			// The initial view ends 15 days after the last point and starts six months before that
			// end, so about half a year is visible at first.
			alignDate.add(Calendar.DATE, 15);
			long lMaxX = alignDate.getTimeInMillis();
			alignDate.add(Calendar.MONTH, -6);
			long lMinX = alignDate.getTimeInMillis();
			setChartSettings(renderer, a_context.getString(R.string.chartCycleLengthTitle), 
								a_context.getString(R.string.chartCycleLengthXTitle), 
								a_context.getString(R.string.chartCycleLengthYTitle), 
								lMinX, lMaxX, iMinY, iMaxY,
								CalendarTemplate.COLOR_CHART_AXES, CalendarTemplate.COLOR_CHART_LABELS,
								CalendarTemplate.COLOR_CHART_BACKGROUND, CalendarTemplate.COLOR_CHART_MARGINS);
			renderer.setXLabels(5);
			renderer.setYLabels(10);
			
			// Panning is limited to 5 months before the first point and 5 months after the last
			// one, with Y fixed to the same range as the axis.
			alignDate.setTime(a_aDataSeriesCycleLength.get(0).getDate());
			alignDate.add(Calendar.MONTH, -5);
			Calendar rigthAllignDate = Calendar.getInstance();
			rigthAllignDate.setTime(a_aDataSeriesCycleLength.get(a_aDataSeriesCycleLength.size()-1).getDate());
			rigthAllignDate.add(Calendar.MONTH, 5);
			renderer.setPanLimits(new double[] { alignDate.getTimeInMillis(), rigthAllignDate.getTimeInMillis(), iMinY, iMaxY });
	
			// Only the cycle-length series prints its numbers beside the points; the average line
			// would just repeat one value.
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(0);
			seriesRenderer.setDisplayChartValues(true);	
	
			String[] asTitles = new String[] { sCycleLengthSeriesTitle , sAverageCycleLengthSeriesTitle};
			List<List<Result>> aResultsLists = new ArrayList<List<Result>>();
			aResultsLists.add(a_aDataSeriesCycleLength);
			aResultsLists.add(a_aDataSeriesCycleAverageLength);
			
			XYMultipleSeriesDataset dataSet = buildDateDataset(asTitles, aResultsLists);
			
			// DATE_FORMAT makes the X labels show month and year only.
			return ChartFactory.getTimeChartView(a_context, dataSet, renderer, DATE_FORMAT);
		}
		
		return null;
	}
	
	protected void setChartSettings(XYMultipleSeriesRenderer a_renderer, String a_sTitle, String a_sXTitle,
			String a_sYTitle, double a_dXMin, double a_dXMax, double a_dYMin,
			double a_dYMax, int a_iAxesColor, int a_iLabelsColor, int a_iBackgroundColor, int a_iMarginsColor) {
		a_renderer.setShowGrid(true);
		a_renderer.setChartTitle(a_sTitle);
		a_renderer.setXTitle(a_sXTitle);
		a_renderer.setYTitle(a_sYTitle);
		a_renderer.setYLabelsAlign(Paint.Align.RIGHT);
		a_renderer.setXAxisMin(a_dXMin);
		a_renderer.setXAxisMax(a_dXMax);
		a_renderer.setYAxisMin(a_dYMin);
		a_renderer.setYAxisMax(a_dYMax);
		a_renderer.setAxesColor(a_iAxesColor);
		a_renderer.setLabelsColor(a_iLabelsColor);
		a_renderer.setApplyBackgroundColor(true);
		a_renderer.setBackgroundColor(a_iBackgroundColor);
		a_renderer.setMarginsColor(a_iMarginsColor);
		a_renderer.setXLabelsColor(a_iLabelsColor);
		a_renderer.setYLabelsColor(0, a_iLabelsColor);
		a_renderer.setZoomButtonsVisible(true);
	}

	protected XYMultipleSeriesRenderer buildRenderer(int[] a_aiColors, PointStyle[] a_aStyles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		setRendererProperties(renderer, a_aiColors, a_aStyles);
		return renderer;
	}

	/**
	 * Titles and lists go in parallel, so a_sTitle needs at least as many entries as a_aResults.
	 * Each list becomes one TimeSeries, added in list order.
	 */
	protected XYMultipleSeriesDataset buildDateDataset(String[] a_sTitle, List<List<Result>> a_aResults) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int iSize = a_aResults.size();
		for (int i = 0; i < iSize; i++) {
			TimeSeries series = new TimeSeries(a_sTitle[i]);
			List<Result> aResults = a_aResults.get(i);
			for (Result result : aResults) {
				series.add(result.getDate(), result.getValue());
			}
			dataset.addSeries(series);
		}
		return dataset;
	}	
	
	/**
	 * Dimensions come back in pixels for the current screen and are rounded to whole values. This
	 * must run before buildRenderer, which reads these fields.
	 */
	protected void initializeChartFonts(Context a_context) {
		Resources r = a_context.getResources();
		m_fLabelsTextSize = Math.round(r.getDimension(R.dimen.chartTextSizeLabels));
		m_fLegendTextSize = Math.round(r.getDimension(R.dimen.chartTextSizeLegend));
		m_fAxisTitleTextSize = Math.round(r.getDimension(R.dimen.chartTextSizeAxisTitle));
		m_fTitleTextSize = Math.round(r.getDimension(R.dimen.chartTextSizeTitle));
		m_fChartValuesTextSize = Math.round(r.getDimension(R.dimen.chartTextSizeChartValues));
		m_iLegendHeight = Math.round(r.getDimension(R.dimen.chartLegendHeight));
		m_iMarginTop = Math.round(r.getDimension(R.dimen.chartMarginTop)); 
		m_iMarginLeft = Math.round(r.getDimension(R.dimen.chartMarginLeft)); 
		m_iMarginBottom = Math.round(r.getDimension(R.dimen.chartMarginBottom));
		m_iMarginRight = Math.round(r.getDimension(R.dimen.chartMarginRigth));
	}

	protected void setRendererProperties(XYMultipleSeriesRenderer a_renderer, int[] a_aiColors, PointStyle[] a_aStyles) { 
		a_renderer.setAxisTitleTextSize(m_fAxisTitleTextSize);
		a_renderer.setChartTitleTextSize(m_fTitleTextSize);
		a_renderer.setLabelsTextSize(m_fLabelsTextSize);
		a_renderer.setLegendTextSize(m_fLegendTextSize);
		a_renderer.setPointSize(5f);
		a_renderer.setLegendHeight(m_iLegendHeight);
		// The array order is top, left, bottom, right.
		a_renderer.setMargins(new int[] { m_iMarginTop, m_iMarginLeft, m_iMarginBottom, m_iMarginRight });
		int iLength = a_aiColors.length;
		// The colour and style arrays go in parallel. The i-th series renderer applies to the i-th
		// series added to the dataset, so order matters here.
		for (int i = 0; i < iLength; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(a_aiColors[i]);
			r.setPointStyle(a_aStyles[i]);
			r.setLineWidth(3f);
			r.setFillPoints(true);
			r.setChartValuesTextSize(m_fChartValuesTextSize);
			a_renderer.addSeriesRenderer(r);
		}   
	}
}
