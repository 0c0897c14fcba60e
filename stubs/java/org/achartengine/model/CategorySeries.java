// Local replacement of CategorySeries from AChartEngine (org.achartengine), which is not served
// here. Written from the app's callers.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Named values, one per pie slice. Serializable so the chart intent can carry it. */
public class CategorySeries implements Serializable {
	/**
	 * The title passed to the constructor is dropped, so unlike AChartEngine's class this one has
	 * no getTitle.
	 */
	private final List<String> categories = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();

	/** The series title is not drawn; the chart's title comes with the intent. */
	public CategorySeries(String title) {
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public int getItemCount() {
		return values.size();
	}

	public String getCategory(int index) {
		return categories.get(index);
	}

	public double getValue(int index) {
		return values.get(index);
	}
}
