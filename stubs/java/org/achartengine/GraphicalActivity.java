// Local replacement of GraphicalActivity from AChartEngine (org.achartengine), which is not served
// here. Written from the app's callers: it draws the pie chart that ChartFactory's intent describes.
package org.achartengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class GraphicalActivity extends Activity {
	static final String SERIES = "series", RENDERER = "renderer", TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra(TITLE);
		// With a null title the window keeps its own title bar, whereas AChartEngine's activity
		// hides the title bar when no title is given.
		if (title != null)
			setTitle(title);
		setContentView(new PieView(this, (CategorySeries) getIntent().getSerializableExtra(SERIES),
				(DefaultRenderer) getIntent().getSerializableExtra(RENDERER), title));
	}

	/** One slice per category, labelled "category (value)" when values are shown. */
	public static class PieView extends View {
		private final CategorySeries series;
		private final DefaultRenderer renderer;
		private final String title;
		private final String[] labels;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public PieView(Context context, CategorySeries series, DefaultRenderer renderer, String title) {
			super(context);
			this.series = series;
			this.renderer = renderer;
			this.title = title;
			labels = new String[series.getItemCount()];
			StringBuilder all = new StringBuilder();
			for (int i = 0; i < labels.length; i++) {
				double v = series.getValue(i);
				labels[i] = series.getCategory(i)
						+ (renderer.isDisplayValues() ? " (" + (v == Math.rint(v) ? Long.toString((long) v) : Double.toString(v)) + ")" : "");
				all.append(i > 0 ? ", " : "").append(labels[i]);
			}
			setContentDescription(all);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.BLACK);
			float top = 0, textSize = renderer.getLabelsTextSize();
			paint.setColor(Color.LTGRAY);
			paint.setTextAlign(Paint.Align.CENTER);
			// The heading drawn on the chart is the activity title here, whereas AChartEngine
			// draws the renderer's own chart title, which this DefaultRenderer lacks.
			if (title != null && renderer.getChartTitleTextSize() > 0) {
				paint.setTextSize(renderer.getChartTitleTextSize());
				top = renderer.getChartTitleTextSize() * 1.5f;
				canvas.drawText(title, getWidth() / 2f, top, paint);
			}
			double total = 0;
			for (int i = 0; i < labels.length; i++)
				total += series.getValue(i);
			if (total <= 0)
				return;
			float cx = getWidth() / 2f, cy = (top + getHeight()) / 2f;
			float radius = Math.max(1, Math.min(getWidth(), getHeight() - top) / 2f - textSize * 2);
			RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
			paint.setTextSize(textSize);
			float start = 0;
			for (int i = 0; i < labels.length; i++) {
				float sweep = (float) (360 * series.getValue(i) / total);
				SimpleSeriesRenderer r = i < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(i) : null;
				paint.setColor(r == null ? Color.GRAY : r.getColor());
				if (r != null && r.isGradientEnabled())
					paint.setShader(new LinearGradient(oval.left, oval.top, oval.right, oval.bottom,
							r.getGradientStartColor(), r.getGradientStopColor(), Shader.TileMode.CLAMP));
				canvas.drawArc(oval, start, sweep, true, paint);
				paint.setShader(null);
				if (renderer.isShowLabels() && sweep > 0) {
					double mid = Math.toRadians(start + sweep / 2);
					float lx = cx + (float) Math.cos(mid) * (radius + textSize / 2);
					float ly = cy + (float) Math.sin(mid) * (radius + textSize / 2);
					paint.setColor(Color.LTGRAY);
					paint.setTextAlign(Math.cos(mid) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
					canvas.drawText(labels[i], lx, ly + textSize / 3, paint);
				}
				start += sweep;
			}
		}
	}
}
