/*
 * setAdapter wraps the caller's adapter in RowsAdapter, which maps grid positions into three
 * bands: header rows, then inner items padded to whole rows, then footer rows. Item positions
 * delegate to the wrapped adapter. Header and footer rows are built here: FullWidthLayout
 * stretches the first cell across the grid and invisible spacers fill the rest. The lists are read
 * but not observed, so headers and footers belong before setAdapter.
 */
package com.cymezo.DuoLaiMeiFa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header and footer rows. Each header or footer takes a whole row, that is
 * getNumColumns() positions: the first shows the view across the grid, the others stay empty.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private ArrayList<View> headers = new ArrayList<View>();
	private ArrayList<View> footers = new ArrayList<View>();

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		headers.add(v);
	}

	public void addFooterView(View v) {
		footers.add(v);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter fails in the RowsAdapter constructor when it registers its observer.
		super.setAdapter(new RowsAdapter(adapter));
	}

	/** Spans the header and footer cells over the grid's width. */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Measured from the grid itself, since the cell's own spec is only one column wide.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	private class RowsAdapter extends BaseAdapter {

		private ListAdapter inner;

		RowsAdapter(ListAdapter inner) {
			this.inner = inner;
			// Forwards inner changes so that the grid recounts its padded positions.
			inner.registerDataSetObserver(new android.database.DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		private int columns() {
			// getNumColumns can be AUTO_FIT (-1) before layout. Clamping to 1 keeps the divisions
			// below from using zero or a negative count.
			return Math.max(1, getNumColumns());
		}

		/** Items, padded to whole rows so that the footers start on a new row. */
		private int paddedCount() {
			int n = inner.getCount();
			// Rounds up to a multiple of columns, so 7 items in 3 columns give 9.
			return (n + columns() - 1) / columns() * columns();
		}

		@Override
		public int getCount() {
			// For example, one header, one footer, 3 columns and 7 items give 2*3 + 9 = 15
			// positions.
			return (headers.size() + footers.size()) * columns() + paddedCount();
		}

		private int itemIndex(int position) {
			return position - headers.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			int i = itemIndex(position);
			return i >= 0 && i < inner.getCount() ? inner.getItem(i) : null;
		}

		@Override
		public long getItemId(int position) {
			int i = itemIndex(position);
			return i >= 0 && i < inner.getCount() ? inner.getItemId(i) : -1;
		}

		@Override
		public boolean isEnabled(int position) {
			int i = itemIndex(position);
			return i >= 0 && i < inner.getCount() && inner.isEnabled(i);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int i = itemIndex(position);
			if (i >= 0 && i < inner.getCount()) {
				return inner.getItemViewType(i);
			}
			// The padding cells after the last item share the extra type inner.getViewTypeCount().
			// Header and footer positions return IGNORE_ITEM_VIEW_TYPE, so they are never
			// recycled.
			return i < 0 || i >= paddedCount() ? IGNORE_ITEM_VIEW_TYPE : inner.getViewTypeCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int i = itemIndex(position);
			if (i >= 0 && i < inner.getCount()) {
				return inner.getView(i, convertView, parent);
			}
			View row = null;
			if (i < 0) {
				// The header row index is position / columns(), so position 4 in 3 columns is
				// header 1.
				row = headers.get(position / columns());
			} else if (i >= paddedCount()) {
				// Footer rows count from the end of the padded items. With paddedCount 9 and 3
				// columns, i = 11 gives footer 0.
				row = footers.get((i - paddedCount()) / columns());
			}
			if (row == null || position % columns() != 0) {
				// the other cells of a header or footer row, and the padding after the last item
				View empty = new View(getContext());
				// A spacer copies its row's last measured height so the row keeps that height.
				// Padding spacers take height 0.
				empty.setMinimumHeight(row == null ? 0 : row.getMeasuredHeight());
				empty.setVisibility(INVISIBLE);
				return empty;
			}
			FullWidthLayout layout = new FullWidthLayout(getContext());
			// The same header or footer view comes back on every call. A view can have only one
			// parent, so it is detached from its earlier wrapper first.
			if (row.getParent() != null) {
				((ViewGroup) row.getParent()).removeView(row);
			}
			layout.addView(row);
			return layout;
		}
	}
}
