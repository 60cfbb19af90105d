/*
 * Stand-in for AChartEngine, the charting library, which can't be had here.
 * It keeps what it is handed and draws nothing of the chart.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

	public final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
	/**
	 * Every field here starts at zero, false or null, while AChartEngine's renderer starts with
	 * preset text sizes and margins.
	 */
	public float axisTitleTextSize;
	public float chartTitleTextSize;
	public float labelsTextSize;
	public float legendTextSize;
	public float pointSize;
	public int legendHeight;
	public int[] margins;
	public boolean showGrid;
	public String chartTitle;
	public String xTitle;
	public String yTitle;
	public Paint.Align yLabelsAlign;
	public double xAxisMin;
	public double xAxisMax;
	public double yAxisMin;
	public double yAxisMax;
	public int axesColor;
	public int labelsColor;
	public boolean applyBackgroundColor;
	public int backgroundColor;
	public int marginsColor;
	public int xLabelsColor;
	public int yLabelsColor;
	public boolean zoomButtonsVisible;
	public int xLabels;
	public int yLabels;
	public double[] panLimits;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	public void setLegendHeight(int height) {
		legendHeight = height;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	/** Only scale 0 is used, so one colour is kept. */
	public void setYLabelsColor(int scale, int color) {
		// The scale argument is ignored, so all scales share this one field; AChartEngine keeps a
		// label colour per scale.
		yLabelsColor = color;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public void setXLabels(int labels) {
		xLabels = labels;
	}

	public void setYLabels(int labels) {
		yLabels = labels;
	}

	public void setPanLimits(double[] panLimits) {
		this.panLimits = panLimits;
	}
}
