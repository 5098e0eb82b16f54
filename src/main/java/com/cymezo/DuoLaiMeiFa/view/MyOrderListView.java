package com.cymezo.DuoLaiMeiFa.view;

import android.content.Context;
import android.util.AttributeSet;

/** The order list inside a SalonOfPullToRefreshLayout; refreshing is read by OrderAdapter. */
public class MyOrderListView extends PullableListView {

	public boolean refreshing = false;

	public MyOrderListView(Context context) {
		super(context);
	}

	public MyOrderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
