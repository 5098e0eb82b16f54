/*
 * Runs the first-launch guide: a ViewPager of five pages built from the rows of pageImageIds, plus
 * a row of indicator dots. onCreate builds the pages, then the indicators, and finishes the
 * activity if either runs out of memory. Each page loads a background and a top image through
 * Picasso; every page except the last also loads a bottom image, and the last one shows a start
 * button wired to StartButtonListener. Page changes move the disabled, meaning current, dot.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.GuidePagerAdapter;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuiteActivity extends Activity implements ViewPager.OnPageChangeListener {
	private Context context;
	private int pageCount;  // 引导页总数

	private List<View> pageViews;
	private ImageView[] dots;
	private int currentPage;

	private ViewPager viewPager;
	private GuidePagerAdapter pagerAdapter;

	public GuiteActivity() {}


	// 引导页面资源  id 常量
	private final int firstIndex = 0;
	private final int secondIndex = 1;
	private final int thirdIndex = 2;

	// 各页的资源图片
	private int[][] pageImageIds = new int[][]{
			{R.drawable.welcome_1, R.drawable.welcome_top_1, R.drawable.welcome_bottom_1},
			{R.drawable.welcome_2, R.drawable.welcome_top_2, R.drawable.welcome_bottom_2},
			{R.drawable.welcome_3, R.drawable.welcome_top_3, R.drawable.welcome_bottom_3},
			{R.drawable.welcome_4, R.drawable.welcome_top_4, R.drawable.welcome_bottom_4},
			{R.drawable.welcome_5, R.drawable.welcome_top_5}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		System.gc();
		// pageCount is 5, the number of rows in pageImageIds; createPageView compares positions
		// against this field.
		pageCount = pageImageIds.length;

		// If inflating the layout or building the pages throws OutOfMemoryError, the guide is
		// skipped by finishing the activity.
		try{
			setContentView(R.layout.activity_welcome);
			initPages();
			initIndicator();
		} catch (OutOfMemoryError e) {
			finish();
		}

	}

	// 初始化页面
	private void initPages() {

		pageViews = new ArrayList<View>();
		for(int i = 0; i < pageImageIds.length; i++) {
			// Pages are created in row order, so page i of the adapter uses row i of pageImageIds.
			View view = createPageView(pageImageIds.length - 1, i);
			pageViews.add(view);
		}


		pagerAdapter = new GuidePagerAdapter(pageViews, this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// 设置   viewpager  缓存的页面个数  默认是1
		viewPager.setOffscreenPageLimit(1);
	}

	// 创建 page View
	private View createPageView(int pageCount, int position) {

		View view = LayoutInflater.from(this).inflate(R.layout.guide_xml_1, null);

		ImageView bgImage = (ImageView)view.findViewById(R.id.Guide_xml_bg_1); // 背景
		ImageView topImage = (ImageView)view.findViewById(R.id.Guide_xml_top_1); // 上部信息
		ImageView bottomImage = (ImageView)view.findViewById(R.id.Guide_xml_bottom_1); // 下部信息

		/**
		 *  区别对待  缩放
		 */
		// 第三页


		if(position == this.pageCount - 3) {
			// With pageCount 5 this is position 2, the third page, whose top image is stretched to
			// full width; position 3, the fourth, is set to wrap its content.
			RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams)topImage.getLayoutParams();
			topLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			topImage.setLayoutParams(topLayoutParams);
		}
		// 第四页
		if(position == this.pageCount - 2) {
			RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams)topImage.getLayoutParams();
			topLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			topImage.setLayoutParams(topLayoutParams);
		}

		Picasso.with(this.context).load(pageImageIds[position][0]).into(bgImage);
		Picasso.with(this.context).load(pageImageIds[position][1]).into(topImage);

		// Only the last row (position 4) has two image ids, so index 2 is read just for positions
		// 0 to 3; the last page instead hides the bottom image and shows the start button.
		if(position < this.pageCount -1) {
			Picasso.with(this.context).load(pageImageIds[position][2]).into(bottomImage);
		} else { // 过滤   最后一页
			bottomImage.setVisibility(View.GONE);
			Button btn = (Button)view.findViewById(R.id.Guide_xml_btn_start_1);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new StartButtonListener(this));
		}

		return view;
	}


	// 初始化  小点点
	private void initIndicator() {
		// The dots are existing children of R.id.RL1, so that layout needs at least as many
		// children as there are pages, or getChildAt returns null.
		LinearLayout indicate = (LinearLayout) findViewById(R.id.RL1);
		// init dots
		dots = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			dots[i] = (ImageView)indicate.getChildAt(i);
			dots[i].setEnabled(true);
		}

		// init current page --start at 0
		currentPage = 0;
		// A disabled dot marks the current page; all the others stay enabled.
		dots[currentPage].setEnabled(false);
	}

	// select current page
	private void selectPage(int position) {
		// Ignores positions outside 0..size-1 and repeats of the current page, so the pair of
		// enabled toggles below always moves exactly one marker.
		if(position < 0 || position > pageViews.size() -1 || currentPage == position) {
			return;
		}

		dots[position].setEnabled(false);
		dots[currentPage].setEnabled(true);

		currentPage = position;
	}


	@Override
	public void onPageScrollStateChanged(int state) {


	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		selectPage(position);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		// Replaces the layout and drops references to pager, adapter, page views and dots so the
		// bitmaps Picasso loaded into them are no longer held by this activity.
		this.setContentView(R.layout.null_view);
		this.viewPager = null;
		this.pagerAdapter = null;
		super.onDestroy();
		this.pageViews = null;
		dots = null;
		System.gc();
	}
}
