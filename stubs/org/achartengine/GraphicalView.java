/*
 * Stand-in for AChartEngine, the charting library, which can't be had here.
 * It keeps what it is handed and draws nothing of the chart.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {

	public final XYMultipleSeriesDataset dataset;
	public final XYMultipleSeriesRenderer renderer;
	public final String dateFormat;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String dateFormat) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.dateFormat = dateFormat;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (renderer.applyBackgroundColor) {
			canvas.drawColor(renderer.backgroundColor);
		}
	}
}
