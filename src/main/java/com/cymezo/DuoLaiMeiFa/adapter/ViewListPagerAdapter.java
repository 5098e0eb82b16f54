/*
 * Pages a fixed list of views through a ViewPager: instantiateItem appends the view for a
 * position, and destroyItem detaches it again. The state and update hooks do nothing.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewListPagerAdapter extends	PagerAdapter{
	
	//装载View的List对象
	private List<View> views;
	
	/**
	 * 构造方法
	 * @param  views 与ViewPager绑定的 View 的 List 对象
	 */
	public ViewListPagerAdapter(List<View> views) {
		
		this.views = views;
		
	}
	
	@Override
	public void destroyItem(View viewPager, int position, Object object) {
		
		//针对每一个位置进行删除
		((ViewPager) viewPager).removeView(views.get(position));
		
	}

	@Override
	public int getCount() {
		
		// A null list gives zero pages.
		return views != null ? views.size() : 0;
		
	}

	@Override
	public Object instantiateItem(View viewPager, int position) {
		
		//向 viewpager 中添加元素
		((ViewPager)viewPager).addView(views.get(position));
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
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}

}
