// Local replacement of TableFixHeaders from the TableFixHeaders library
// (com.inqbarna.tablefixheaders), which is not served here. Written from the app's callers: it
// keeps every cell as a child view (no recycling) and scrolls by moving the non-fixed cells.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A table with a fixed header row (row -1) and a fixed first column (column -1). Cells come from
 * the adapter and are sized by its getWidth/getHeight; scroll offsets are in pixels.
 */
public class TableFixHeaders extends ViewGroup {
	private BaseTableAdapter adapter;
	/** Row and column of each child, in child order. */
	private final List<int[]> cells = new ArrayList<int[]>();
	/** Left edge of column c at colX[c + 1], top of row r at rowY[r + 1]; the last entry is the total. */
	private int[] colX = {0}, rowY = {0};
	private int sx, sy;
	private float lastX, lastY;
	private final int touchSlop;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			build();
		}
	};

	public TableFixHeaders(Context context) {
		this(context, null);
	}

	public TableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(BaseTableAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		sx = 0;
		sy = 0;
		build();
	}

	/** Body cells are added first, then the header row, the first column and the corner, so the fixed cells draw over the scrolled ones. */
	private void build() {
		removeAllViews();
		cells.clear();
		if (adapter == null) {
			colX = rowY = new int[] {0};
			scrollTo(0, 0);
			return;
		}
		int rows = adapter.getRowCount();
		int cols = adapter.getColumnCount();
		colX = new int[cols + 2];
		rowY = new int[rows + 2];
		for (int c = -1; c < cols; c++)
			colX[c + 2] = colX[c + 1] + adapter.getWidth(c);
		for (int r = -1; r < rows; r++)
			rowY[r + 2] = rowY[r + 1] + adapter.getHeight(r);
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
				addCell(r, c);
		for (int c = 0; c < cols; c++)
			addCell(-1, c);
		for (int r = 0; r < rows; r++)
			addCell(r, -1);
		addCell(-1, -1);
		scrollTo(sx, sy);
	}

	private void addCell(int row, int column) {
		cells.add(new int[] {row, column});
		// convertView is always null here, so the adapter inflates every cell anew; the library
		// passes back a recycled cell of the same view type.
		addView(adapter.getView(row, column, null, this));
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Cell sizes come from the adapter, so cell layouts need no layout_width/height.
		return new LayoutParams(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			int[] cell = cells.get(i);
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(colX[cell[1] + 2] - colX[cell[1] + 1], MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(rowY[cell[0] + 2] - rowY[cell[0] + 1], MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(resolveSize(colX[colX.length - 1], widthMeasureSpec),
				resolveSize(rowY[rowY.length - 1], heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		clampScroll();
		for (int i = 0; i < getChildCount(); i++) {
			int[] cell = cells.get(i);
			int x = colX[cell[1] + 1] - (cell[1] < 0 ? 0 : sx);
			int y = rowY[cell[0] + 1] - (cell[0] < 0 ? 0 : sy);
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}

	/** Keeps the scroll within the table; before the first layout the view size counts as 0. */
	private void clampScroll() {
		sx = Math.max(0, Math.min(sx, colX[colX.length - 1] - getWidth()));
		sy = Math.max(0, Math.min(sy, rowY[rowY.length - 1] - getHeight()));
	}

	@Override
	public void scrollTo(int x, int y) {
		sx = x;
		sy = y;
		clampScroll();
		requestLayout();
		invalidate();
	}

	@Override
	public void scrollBy(int x, int y) {
		// Callers pass Integer.MAX_VALUE to reach the end, so the sum is kept from overflowing.
		scrollTo((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, (long) sx + x)),
				(int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, (long) sy + y)));
	}

	public int getActualScrollY() {
		return sy;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			lastY = event.getY();
			return false;
		}
		// A drag beyond the touch slop scrolls the table instead of clicking a cell.
		return event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& (Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop);
	}

	/**
	 * Lifting the finger stops the table at once, whereas the library keeps scrolling with the
	 * drag's velocity as a fling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
			scrollBy(Math.round(lastX - event.getX()), Math.round(lastY - event.getY()));
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
