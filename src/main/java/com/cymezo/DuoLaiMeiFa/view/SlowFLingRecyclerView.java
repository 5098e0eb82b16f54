/*
 * Slows a RecyclerView's flings by passing smaller velocities to RecyclerView; dragging with a
 * finger is not changed.
 */
package com.cymezo.DuoLaiMeiFa.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A RecyclerView that flings at half the speed. */
public class SlowFLingRecyclerView extends RecyclerView {

	public SlowFLingRecyclerView(Context context) {
		super(context);
	}

	public SlowFLingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean fling(int velocityX, int velocityY) {
		// Both axes are halved with integer division, which truncates toward zero: a fling of
		// (1500, -3001) px/s is passed on as (750, -1500).
		return super.fling(velocityX / 2, velocityY / 2);
	}
}
