/*
 * Displays the user's orders on four ViewPager pages, one MyOrderFragment each for order
 * categories 1 to 4, with a row of tab labels and a sliding indicator image. If GlobalState has no
 * config, setup is put off: without a token LoginActivity is opened, otherwise UserInfoTask runs
 * on a single-thread executor and reports to a Handler wrapping MyOrderHandler. If a config
 * exists, the indicator, pager and tabs are built at once. Tab clicks move the pager, and
 * PageChangeListener recolors the labels, slides the indicator from the old tab's offset to the
 * new one and reloads the chosen page's fragment. initIndicator must run before initPager because
 * the listener reads tabWidth and indicatorMargin when it is constructed.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.network.UserInfoTask;
import com.cymezo.DuoLaiMeiFa.ui.MyOrderFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyOrderActivity extends FragmentActivity {

	private TextView payTab, unpayTab, completedTab, refundTab;
	private ImageButton backButton;
	private ImageView indicator;
	/**
	 * Width of one tab in pixels, a quarter of the screen width.
	 */
	private int tabWidth;
	private int indicatorMargin = 0;
	/**
	 * Index of the page selected last; onPageSelected uses it to pick which label to dim and where
	 * the indicator animation starts.
	 */
	private int currentTab = 0;
	private Animation indicatorAnimation = null;
	public ViewPager pager;
	private ArrayList<MyOrderFragment> fragments;
	/**
	 * Set to true once initPager has built the pager.
	 */
	boolean tabsReady = false;
	/**
	 * Message sent to the handler after a login result.
	 */
	static final int REFRESH_MESSAGE = 2;
	private boolean pendingLoad = true;
	SharedPreferences prefs;
	String token;
	private FragmentManager fragmentManager;
	/**
	 * Taken from the "isRefund" extra; onResume then jumps to the refund page once the pager
	 * exists.
	 */
	boolean refundRequested = false;
	ExecutorService executor = Executors.newSingleThreadExecutor();
	Handler handler = new Handler(new MyOrderHandler(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		prefs = this.getSharedPreferences("UserToken", this.MODE_PRIVATE);
        token = prefs.getString("token", null);
        fragmentManager = getSupportFragmentManager();
        refundRequested = getIntent().getBooleanExtra("isRefund", false);
        // A null config means setup waits: request code 3 for login without a token, otherwise a
        // user-info fetch.
        if (GlobalState.getConfig() == null) {
        	if(token == null){
        		Intent intent = new Intent(this, LoginActivity.class);
    			startActivityForResult(intent, 3);
        	} else {
        		executor.execute(new UserInfoTask(handler, token));
        	}
        } else {
        	initIndicator();
    		initPager();
    		initTabs();
        }
	}

	/**
	 * store four order fragment instances in ViewPager
	 */
	final void initPager() {
		pager = (ViewPager) findViewById(R.id.pagerMyOrder);
		fragments = new ArrayList<MyOrderFragment>();
		// Fragments 1 to 4 sit at pager positions 0 to 3, which is the order TabClickListener
		// indices and onPageSelected assume.
		fragments.add(MyOrderFragment.newInstance(1, token));
		fragments.add(MyOrderFragment.newInstance(2, token));
		fragments.add(MyOrderFragment.newInstance(3, token));
		fragments.add(MyOrderFragment.newInstance(4, token));
		pager.setAdapter(new OrderPagerAdapter(fragmentManager, fragments));
		pager.setCurrentItem(0);
		// A limit of 3 on each side keeps all four pages alive, so switching tabs never destroys a
		// fragment.
		pager.setOffscreenPageLimit(3);
		// The listener is attached after setCurrentItem(0), so that first selection does not fire
		// onPageSelected.
		pager.setOnPageChangeListener(new PageChangeListener());
		tabsReady = true;
	}

	final void initTabs() {
		backButton = (ImageButton) findViewById(R.id.RlBackMyOrder);
		payTab = (TextView) findViewById(R.id.tvPayOrder);
		unpayTab = (TextView) findViewById(R.id.tvUnPayOrder);
		completedTab = (TextView) findViewById(R.id.tvComOrder);
		refundTab = (TextView) findViewById(R.id.tvRefundOrder);
		payTab.setOnClickListener(new TabClickListener(0));
		unpayTab.setOnClickListener(new TabClickListener(1));
		completedTab.setOnClickListener(new TabClickListener(2));
		refundTab.setOnClickListener(new TabClickListener(3));
		backButton.setOnClickListener(new BackClickListener());
	}

	/**
	 * get page dimension and set indicator paddings
	 */
	final void initIndicator() {
		indicator = (ImageView) findViewById(R.id.imgSelectOrder);

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// With a 1080-pixel-wide screen, tabWidth is 270 and indicatorMargin is (270 - 270) / 2 =
		// 0.
		int widthPixels = outMetrics.widthPixels;

		// 保存当前页面显示的宽度
		tabWidth = widthPixels / 4;
		// 平分四份
		indicatorMargin = (widthPixels / 4 - tabWidth) / 2;
	}

	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The refund jump is done here, not in onCreate, and the flag is cleared so that later
        // resumes keep the user's tab. The jump waits while pager is null, i.e. while setup is
        // deferred to login.
        if (refundRequested && pager != null) {
            pager.setCurrentItem(3);
            refundRequested = false;
        }
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 3 asks the handler to refresh; 6 shows the refund page (index 3) and 12 the first
		// page.
		switch (resultCode) {
		case 3:// login callback
			handler.obtainMessage(REFRESH_MESSAGE).sendToTarget();
			break;
		case 6:
			pager.setCurrentItem(3);
			break;
		case 12:
			pager.setCurrentItem(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Only moves the pager; the colors, indicator and reload follow from
	 * PageChangeListener.onPageSelected.
	 */
	public class TabClickListener implements View.OnClickListener {

		private int tabIndex = 0;

		public TabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			pager.setCurrentItem(tabIndex);
		}
	}

	/**
	 * Adds a hide for each fragment to the caller's transaction and leaves the commit to the
	 * caller.
	 */
	private void hideFragments(FragmentTransaction ft) {
		for (MyOrderFragment fragment : fragments) {
			ft.hide(fragment);
		}
	}

	public class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reacts only to the back button's id and hands over to the normal back handling.
			switch (v.getId()) {
			case R.id.RlBackMyOrder:
				// go back
				MyOrderActivity.this.onBackPressed();
				break;
			default:
				break;
			}
		}
	}

	@Override
    protected void onDestroy() {
    	executor.shutdown();
    	setContentView(R.layout.null_view);
    	indicator = null;
        super.onDestroy();
        System.gc();
        // The four selection values in GlobalState are reset to empty strings each time this
        // screen is destroyed.
        GlobalState.setSelectedLength("");
        GlobalState.setSelectedColor("");
        GlobalState.setSelectedType("");
        GlobalState.setSelectedStyle("");
    }

	/**
	 * The offsets are field initializers, so they are fixed when the listener is built in
	 * initPager and do not follow later width changes.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * One tab step: with 1080 pixels this is 270, and the second and third offsets are 540 and
		 * 810.
		 */
		int tabOffset1 = indicatorMargin * 2 + tabWidth;

		int tabOffset2 = tabOffset1 * 2;

		int tabOffset3 = tabOffset1 * 3;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			fragmentManager.beginTransaction();
			switch (position) {
			case 0:
				// current pay order fragment
				payTab.setTextColor(MyOrderActivity.this.getResources()
						.getColor(R.color.fragment_red));
				// The inner switch on the previous tab dims that tab's label and animates from its
				// offset to the new tab's offset.
				switch (currentTab) {
				case 1:
					// unpay -> pay
					unpayTab.setTextColor(MyOrderActivity.this.getResources()
							.getColor(R.color.textColor_light));
					// TranslateAnimation offsets are in pixels, relative to the indicator's
					// laid-out position at tab 0.
					indicatorAnimation = new TranslateAnimation(tabOffset1, 0,
							0, 0);
					break;
				case 2:
					// completed -> pay
					completedTab.setTextColor(MyOrderActivity.this
							.getResources().getColor(R.color.textColor_light));
					indicatorAnimation = new TranslateAnimation(tabOffset2, 0,
							0, 0);
					break;
				case 3:
					// refund -> pay
					refundTab.setTextColor(MyOrderActivity.this.getResources()
							.getColor(R.color.textColor_light));
					indicatorAnimation = new TranslateAnimation(tabOffset3, 0,
							0, 0);
					break;
				default:
					break;
				}
				break;
			case 1:
				// current unpay order fragment
				unpayTab.setTextColor(MyOrderActivity.this.getResources()
						.getColor(R.color.fragment_red));
				switch (currentTab) {
				case 0:
					// pay -> unpay
					payTab.setTextColor(MyOrderActivity.this.getResources()
							.getColor(R.color.textColor_light));
					indicatorAnimation = new TranslateAnimation(0, tabOffset1,
							0, 0);
					break;
				case 2:
					// completed -> unpay
					completedTab.setTextColor(MyOrderActivity.this
							.getResources().getColor(R.color.textColor_light));
					indicatorAnimation = new TranslateAnimation(tabOffset2,
							tabOffset1, 0, 0);
					break;
				case 3:
					// refund -> unpay
					refundTab.setTextColor(MyOrderActivity.this.getResources()
							.getColor(R.color.textColor_light));
					indicatorAnimation = new TranslateAnimation(tabOffset3,
							tabOffset1, 0, 0);
					break;
				default:
					break;
				}
				break;
			case 2:
				// current completed order fragment
				completedTab.setTextColor(MyOrderActivity.this.getResources()
						.getColor(R.color.fragment_red));
				switch (currentTab) {
				case 0:
					// pay -> completed
					payTab.setTextColor(MyOrderActivity.this.getResources()
							.getColor(R.color.textColor_light));
					indicatorAnimation = new TranslateAnimation(0, tabOffset2,
							0, 0);
					break;
				case 1:
					// unpay -> completed
					unpayTab.setTextColor(MyOrderActivity.this.getResources()
							.getColor(R.color.textColor_light));
					indicatorAnimation = new TranslateAnimation(tabOffset1,
							tabOffset2, 0, 0);
					break;
				case 3:
					refundTab.setTextColor(MyOrderActivity.this.getResources()
							.getColor(R.color.textColor_light));
					indicatorAnimation = new TranslateAnimation(tabOffset3,
							tabOffset2, 0, 0);
					break;
				default:
					break;
				}
				break;
			case 3:
				// current refund order fragment
				refundTab.setTextColor(MyOrderActivity.this.getResources()
						.getColor(R.color.fragment_red));
				switch (currentTab) {
				case 0:
					// pay -> refund
					payTab.setTextColor(MyOrderActivity.this.getResources()
							.getColor(R.color.textColor_light));
					indicatorAnimation = new TranslateAnimation(0, tabOffset3,
							0, 0);
					break;
				case 1:
					// unpay -> refund
					unpayTab.setTextColor(MyOrderActivity.this.getResources()
							.getColor(R.color.textColor_light));
					indicatorAnimation = new TranslateAnimation(tabOffset1,
							tabOffset3, 0, 0);
					break;
				case 2:
					// completed -> refund
					completedTab.setTextColor(MyOrderActivity.this
							.getResources().getColor(R.color.textColor_light));
					indicatorAnimation = new TranslateAnimation(tabOffset2,
							tabOffset3, 0, 0);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			// Record the new tab before animating, so the next selection starts from here.
			currentTab = position;
			// The animation does not move the view's layout, so fill-after keeps the indicator
			// drawn at its end position; for example, moving from tab 1 to tab 3 at 1080 pixels
			// leaves it at 810.
			indicatorAnimation.setFillAfter(true);
			indicatorAnimation.setDuration(300);
			indicator.startAnimation(indicatorAnimation);
			// Every selection, even of a page that already exists, makes its fragment reload.
			fragments.get(position).reload();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	public class OrderPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<MyOrderFragment> pageFragments;

		public OrderPagerAdapter(FragmentManager fm, ArrayList<MyOrderFragment> pagerFragments) {
			super(fm);
			this.pageFragments = pagerFragments;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null when there is no list or it is empty; otherwise it returns the fragment
			// at that position.
			return pageFragments == null
					|| pageFragments.size() == 0 ? null : pageFragments.get(position);
		}

		@Override
		public int getCount() {
			// The page count follows the list size, which is four as built in initPager.
			return pageFragments == null ? 0 : pageFragments.size();
		}

	}
}
