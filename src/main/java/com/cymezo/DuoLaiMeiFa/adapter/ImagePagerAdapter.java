/*
 * Pager adapter that cycles a fixed list of ImageViews. Once there are three or more images it
 * reports Integer.MAX_VALUE pages, so page positions wrap onto the list by modulo.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

// 自定义 viewpager 的适配器, 加入了无限循环的机制.
public class ImagePagerAdapter extends PagerAdapter {

	private  List<ImageView> images = null;

	public ImagePagerAdapter(List<ImageView> images) {
		this.images = images;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Views are detached only when there are more than three images; with exactly three they
		// stay attached across page changes.
		if (images.size() > 3) {
			container.removeView(images.get(position % images.size()));
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		try {
			// Maps a page to an image by modulo, e.g. page 7 with 3 images uses index 1. Adding a
			// view that still has a parent throws, and that exception is logged and ignored.
			container.addView(images.get(position % images.size()), 0);
		} catch (Exception e) {
			Log.i("viewpager", "异常不打印");
		}
		return images.get(position % images.size());
	}

	@Override
	public int getCount() {
		return images.size() >= 3 ? Integer.MAX_VALUE : images.size();
	}

	/**
	 * 查看对象是否由特定键来相关联
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
