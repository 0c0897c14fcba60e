// Local replacement of ChartFactory from AChartEngine (org.achartengine), which is not served
// here. Written from the app's callers.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {

	/** An intent for GraphicalActivity (declared in the app's manifest) drawing the pie. */
	public static Intent getPieChartIntent(Context context, CategorySeries dataset, DefaultRenderer renderer,
			String activityTitle) {
		// Unlike AChartEngine, mismatched series and renderer counts are not rejected; slices
		// without a renderer draw grey.
		Intent intent = new Intent(context, GraphicalActivity.class);
		intent.putExtra(GraphicalActivity.SERIES, dataset);
		intent.putExtra(GraphicalActivity.RENDERER, renderer);
		intent.putExtra(GraphicalActivity.TITLE, activityTitle);
		return intent;
	}
}
