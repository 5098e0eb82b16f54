package com.cymezo.DuoLaiMeiFa.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The image pager of a hair work in the works list. */
public class WorksViewPager extends ViewPager {

	public WorksViewPager(Context context) {
		super(context);
	}

	public WorksViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
