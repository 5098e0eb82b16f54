/*
 * Adds nothing to ViewPager: both constructors pass straight to the superclass, so it pages
 * exactly as ViewPager does.
 */
package com.cymezo.DuoLaiMeiFa.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The home banner pager. */
public class MyViewPage extends ViewPager {

	public MyViewPage(Context context) {
		super(context);
	}

	public MyViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
