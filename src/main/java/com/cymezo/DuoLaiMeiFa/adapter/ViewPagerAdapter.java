/*
 * Serves a ViewPager from a fixed list of views through the View-container callbacks, casting each
 * container to ViewPager to add or remove a page. Each view is its own page key and is matched by
 * identity. No page state is kept: saveState returns null, while restoreState and startUpdate do
 * nothing.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;
	private Activity activity;

	public ViewPagerAdapter(List<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	/**
	 * 获取界面数
	 */
	@Override
	public int getCount() {
		// A null list gives 0 pages, the same as an empty one.
		if (views != null) {
			return views.size();
		}

		return 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Ignores any state passed in, matching saveState, which stores nothing.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
