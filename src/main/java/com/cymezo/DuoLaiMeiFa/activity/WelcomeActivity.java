/*
 * Runs a first-run guide of five swipeable pages, each built from one guideImages row, with a row
 * of dots that follows the selected page. The last page hides its bottom image and shows a start
 * button handled by WelcomeEnterListener. A disabled dot marks the current page.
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
import com.cymezo.DuoLaiMeiFa.adapter.TopViewPagerAdapter;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener {

	private List<View> pageViews;
	private TopViewPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private int pageCount;
	private Context context;
	
	/**
	 * Each row holds a background, a top overlay and a bottom overlay. The last row has no bottom
	 * entry, so createGuidePage must not read index 2 for it.
	 */
	private int[][] guideImages={{R.drawable.welcome_1,R.drawable.welcome_top_1,R.drawable.welcome_bottom_1},
			{R.drawable.welcome_2,R.drawable.welcome_top_2,R.drawable.welcome_bottom_2},
			{R.drawable.welcome_3,R.drawable.welcome_top_3,R.drawable.welcome_bottom_3},
			{R.drawable.welcome_4,R.drawable.welcome_top_4,R.drawable.welcome_bottom_4},
			{R.drawable.welcome_5,R.drawable.welcome_top_5}};

	private ImageView[] indicators;
	private int currentPage;
	private static final int PAGE_TYPE_A = 0;
	private static final int PAGE_TYPE_B = 1;
	private static final int PAGE_TYPE_C = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		context=this;
		// pageCount must be set before initViewPager, because createGuidePage compares page
		// indexes against it.
		pageCount=guideImages.length;
		initViewPager();
		initIndicators();
	}

	private void initViewPager() {
		pageViews = new ArrayList<View>();
		for (int i = 0; i < guideImages.length; i++) {
			View pageView =createGuidePage(i);
			pageViews.add(pageView);
		}
		pagerAdapter = new TopViewPagerAdapter(pageViews, WelcomeActivity.this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}
	
	private View createGuidePage(int i){
		View page = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.guide_xml, null);
		ImageView bgImage = (ImageView) page.findViewById(R.id.Guide_xml_bg_1);
		ImageView topImage = (ImageView) page.findViewById(R.id.Guide_xml_top_1);
		ImageView bottomImage = (ImageView) page.findViewById(R.id.Guide_xml_bottom_1);
		
		// With five pages, index 2 gets a full-width top image and index 3 a wrap-content one;
		// other pages keep the layout's width.
		if(i==pageCount-3){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topImage.getLayoutParams();  
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			topImage.setLayoutParams(params);			
		}
		if(i==pageCount-2){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topImage.getLayoutParams();  
			params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			topImage.setLayoutParams(params);				
		}
		Picasso.with(context).load(guideImages[i][0]).into(bgImage);
		Picasso.with(context).load(guideImages[i][1]).into(topImage);

		// Pages 0 to 3 load a bottom image; page 4, the last, shows the start button instead.
		if (i < pageCount - 1) {
			Picasso.with(context).load(guideImages[i][2]).into(bottomImage);
		} else { //the last page
			bottomImage.setVisibility(View.GONE);
			Button button = (Button) page.findViewById(R.id.Guide_xml_btn_start_1);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new WelcomeEnterListener(this));
		}
		
		return page;
	}

	private void initIndicators() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.RL1);
		// RL1 must hold at least one ImageView child per page, in page order; each dot starts
		// enabled.
		indicators = new ImageView[pageViews.size()];
		// 将小圆点的图片用数组表示
		for (int i = 0; i < pageViews.size(); i++) {
			indicators[i] = (ImageView) layout.getChildAt(i);
			indicators[i].setEnabled(true);
		}
		// ViewPager加载后，默认加载的是第一个View，将它的小圆点设为选中
		currentPage = 0;
		indicators[currentPage].setEnabled(false);
	}

	private void selectIndicator(int position) {
		// 如果当前页是点击的页，也就是说当前页的小圆点已经设置为不可用，则直接返回
		if (position < 0 || position > pageViews.size() - 1
				|| currentPage == position) {
			return;
		}
		// 否则将点中的小圆点设为不可用，同时将之前的设为可用
		indicators[position].setEnabled(false);
		indicators[currentPage].setEnabled(true);
		// 将当前View设为点中的View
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
		// Keeps the dots in step with swipes; the scroll callbacks above are not needed for this.
		selectIndicator(position);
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
		// Swaps in an empty layout and drops the references to pages, adapter and dots.
		setContentView(R.layout.null_view);
		viewPager=null;
		pagerAdapter=null;
		super.onDestroy();
		pageViews=null;
		indicators=null;
		System.gc();
	}
	
}
