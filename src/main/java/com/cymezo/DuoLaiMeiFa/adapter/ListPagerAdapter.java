/*
 * Serves a ViewPager from a fixed list of prebuilt views, adding each view to the container when
 * its page is instantiated and removing it when the page is destroyed. The view itself is returned
 * as the page key, so isViewFromObject matches by identity.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ListPagerAdapter extends PagerAdapter {

	private List<View> views;
	private Activity activity;

	public ListPagerAdapter(Activity activity, List<View> views) {
		this.activity = activity;
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		(container).removeView(views.get(position));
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
	public Object instantiateItem(ViewGroup container, int position) {
		(container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
