// Local replacement of SimpleSeriesRenderer from AChartEngine (org.achartengine), which is not
// served here. Written from the app's callers.
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;

/** How one pie slice is painted: a colour, or a gradient from a start to a stop colour. */
public class SimpleSeriesRenderer implements Serializable {
	private int color = Color.BLUE, gradientStartColor, gradientStopColor;
	private boolean gradientEnabled;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isGradientEnabled() {
		return gradientEnabled;
	}

	public void setGradientEnabled(boolean enabled) {
		gradientEnabled = enabled;
	}

	/** The gradient runs across the slice from the start to the stop colour; the values are not used. */
	public void setGradientStart(double value, int color) {
		gradientStartColor = color;
	}

	public void setGradientStop(double value, int color) {
		gradientStopColor = color;
	}

	public int getGradientStartColor() {
		return gradientStartColor;
	}

	public int getGradientStopColor() {
		return gradientStopColor;
	}
}
