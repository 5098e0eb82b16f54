/*
 * Pages a fixed list of views through a ViewPager. Each position always returns the same view
 * object: instantiateItem adds it to the pager and destroyItem removes it. The state and update
 * hooks do nothing.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class TopViewPagerAdapter extends PagerAdapter {

	//装载View的List对象
	private List<View> views;
	private Activity	activity;
	
	/**
	 * 构造方法
	 * @param  views 与ViewPager绑定的 View 的 List 对象
	 */
	public TopViewPagerAdapter(List<View> views, Activity activity) {
		this.views	= views;
		this.activity	= activity;
	}
	
	@Override
	public void destroyItem(View viewPager, int position, Object object) {
		
		//针对每一个位置进行删除
		((ViewPager) viewPager).removeView(views.get(position));
		
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public int getCount() {
		
		// A null list gives zero pages.
		return views != null ? views.size() : 0;
		
	}

	@Override
	public Object instantiateItem(View viewPager, int position) {
		
		//向 viewpager 中添加元素
		((ViewPager)viewPager).addView(views.get(position), 0);
		return views.get(position);
		
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		// Returning null leaves the pager nothing to restore, so restoreState has no work to do.
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}
	
}
