/*
 * Runs a swipeable intro of five pages, each built from one row of pageImages: a background, a top
 * image and, on every page but the last, a bottom image. onCreate inflates the pages into a
 * ViewPagerAdapter and links them to dot indicators taken from the layout. onPageSelected then
 * moves the disabled dot to the current page. The last page shows a start button handled by
 * GuideCloseListener, and an OutOfMemoryError while building simply finishes the activity.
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
import com.cymezo.DuoLaiMeiFa.adapter.ViewPagerAdapter;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

	//导航页序号
    private static final int PAGE_FIRST = 0;
    private static final int PAGE_SECOND = 1;
    private static final int PAGE_THIRD = 2;
    private List<View> pageViews = null;//存放导航页的List
    private int currentPage = 0;//导航页
    private int pageCount = 0;
    private ViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ImageView[] dots;
    private Context context;

    //引导页图片
	private int[][] pageImages = new int[][]{
			{R.drawable.welcome_1,R.drawable.welcome_top_1,R.drawable.welcome_bottom_1},

			{R.drawable.welcome_2,R.drawable.welcome_top_2,R.drawable.welcome_bottom_2},

			{R.drawable.welcome_3,R.drawable.welcome_top_3,R.drawable.welcome_bottom_3},

			{R.drawable.welcome_4,R.drawable.welcome_top_4,R.drawable.welcome_bottom_4},

			{R.drawable.welcome_5,R.drawable.welcome_top_5}	};
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		context=this;
		System.gc();
		
		pageCount=pageImages.length;																//每组图片就是一页
		try{
			setContentView(R.layout.activity_welcome);
			initPages();
			initDots();
		}catch (OutOfMemoryError e) { 
			finish();
		} 
	} 

	/**初始化页面**/
	private void initPages() {
		pageViews = new ArrayList<>();
		for (int i = 0; i < pageImages.length; i++) {
			View page = createPageView(pageImages.length-1,i);
			pageViews.add(page);
		}

		pagerAdapter = new ViewPagerAdapter(pageViews, this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(1);
	}

	/**生成单个引导页**/
	private View createPageView(int lastPageIndex, int pageIndex) {
		View pageView = LayoutInflater.from(this).inflate(R.layout.guide_xml, null);
		ImageView bgIV=(ImageView)pageView.findViewById(R.id.Guide_xml_bg_1);
		ImageView topIV=(ImageView)pageView.findViewById(R.id.Guide_xml_top_1);
		ImageView bottomIV=(ImageView)pageView.findViewById(R.id.Guide_xml_bottom_1);
		
		// With five rows, pageCount-3 is page 2 and pageCount-2 is page 3. Page 2 gets a
		// full-width top image and page 3 a wrap-content one; the other pages keep the width from
		// guide_xml.
		if(pageIndex==pageCount-3){																		//倒数第三页时，将topIV的宽度设置为填满父布局
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) topIV.getLayoutParams();
			params.width=RelativeLayout.LayoutParams.MATCH_PARENT;
			topIV.setLayoutParams(params);
		}
		if(pageIndex==pageCount-2){
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) topIV.getLayoutParams();
			params.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
			topIV.setLayoutParams(params);
			}

		
		Picasso.with(context).load(pageImages[pageIndex][0]).into(bgIV);
		Picasso.with(context).load(pageImages[pageIndex][1]).into(topIV);
		
		if (pageIndex < pageCount-1 ) {
			Picasso.with(context).load(pageImages[pageIndex][2]).into(bottomIV);
		} else {
			bottomIV.setVisibility(View.GONE);																//最后一页不显示底部图片
			Button startBtn = (Button) pageView.findViewById(R.id.Guide_xml_btn_start_1);					//开始按钮
			startBtn.setVisibility(View.VISIBLE);
			startBtn.setOnClickListener(new GuideCloseListener(this));
		}
        return pageView;
    }

	/**
	 * 初始化"导航小圆点"
	 */
	private void initDots() {
        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.RL1);
		dots = new ImageView[pageViews.size()];
		
		for (int i = 0; i < pageViews.size(); i++) {
			// Dots are the first pageViews.size() children of R.id.RL1, so that layout must hold
			// at least five ImageView children. Enabled marks an unselected dot, and the current
			// one is disabled.
			dots[i] = (ImageView) dotLayout.getChildAt(i);
			dots[i].setEnabled(true);
		}
		currentPage = 0;
		dots[currentPage].setEnabled(false);

	}

	/**
	 * 选中小圆点
	 * @param position
	 */
	private void selectDot(int position) {
		// Ignores out-of-range positions and reselection of the current page. Otherwise it moves
		// the disabled state from the old dot to the new one.
		if (position < 0 || position > pageViews.size() - 1
				|| currentPage == position) {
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
		selectDot(position);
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
	@Override
	protected void onDestroy() {
		// Swaps in null_view before super.onDestroy, then drops the references to the pager,
		// adapter, pages and dots.
		setContentView(R.layout.null_view);
		viewPager = null;
		pagerAdapter = null;
		super.onDestroy(); 
		pageViews = null;
		dots = null;
		System.gc();
	}
}
