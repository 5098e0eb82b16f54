/*
 * A ListView that tells a pull-to-refresh container whether its content is scrolled fully to the
 * top or to the bottom. It also flags the span from a measure pass until the next layout pass.
 */
package com.cymezo.DuoLaiMeiFa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable{

	public boolean pullUpEnabled = true ;
	public boolean measuring = false;

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	public boolean isAtTop() {
		// An empty list counts as at top. Otherwise the first item must be visible with its top
		// edge not above the list's top.
		return (getCount() == 0)
				|| ((getChildCount() > 0)
						&& (getFirstVisiblePosition() == 0) && getChildAt(0)
						.getTop() >= 0);
	}

	@Override
	public boolean isAtBottom() {
		// With pullUpEnabled false this is always false. An empty list counts as at bottom.
		// Otherwise the last item must be visible and its bottom must fit within the measured
		// height.
		return pullUpEnabled ?
		(getCount() == 0)
				|| ((getLastVisiblePosition() == getCount() - 1)
						&& getChildAt(getLastVisiblePosition()
								- getFirstVisiblePosition()) != null
						&& getChildAt(
								getLastVisiblePosition()
										- getFirstVisiblePosition()).getBottom() <= getMeasuredHeight())
				: false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuring = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		measuring = false;
		super.onLayout(changed, l, t, r, b);
	}

}
