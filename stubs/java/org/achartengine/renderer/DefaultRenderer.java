// Local replacement of DefaultRenderer from AChartEngine (org.achartengine), which is not served
// here. Written from the app's callers.
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Text sizes, label options and one SimpleSeriesRenderer per slice. Serializable for the chart intent. */
public class DefaultRenderer implements Serializable {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private float labelsTextSize = 10, chartTitleTextSize = 15;
	private boolean displayValues, showLabels = true;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	/** 0 hides the title drawn on the chart; the activity's title still shows it. */
	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public boolean isDisplayValues() {
		return displayValues;
	}

	public void setDisplayValues(boolean display) {
		displayValues = display;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
	}

	/** No separate legend is drawn: each slice's label names it. */
	public void setLegendTextSize(float size) {
	}

	/** The pie is drawn to fit its view, without zoom. */
	public void setZoomEnabled(boolean enabled) {
	}

	/**
	 * Ignored like the zoom setting above, so no zoom buttons are ever shown, whereas AChartEngine
	 * shows them when zoom and this are both enabled.
	 */
	public void setZoomButtonsVisible(boolean visible) {
	}
}
