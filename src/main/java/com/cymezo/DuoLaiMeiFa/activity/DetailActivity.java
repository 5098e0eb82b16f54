/*
 * Shows one service item. onCreate reads the item id and the starting period from the intent, then
 * calls load, which starts a ParallelLoader that reports back through the handler built on
 * DetailHandler. The loading overlay retries load on tap, and the requested flag keeps a second
 * loader from starting. initViews must run before bindListeners and bindData, because both use the
 * views it finds. bindPriceSection redraws the price area for the current validity, and tab clicks
 * send the tab number (1 to 3) to the same handler.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.ImagePagerAdapter;
import com.cymezo.DuoLaiMeiFa.adapter.PhotoGridAdapter;
import com.cymezo.DuoLaiMeiFa.adapter.ProjectAdapter;
import com.cymezo.DuoLaiMeiFa.g.ParallelLoader;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.model.Detail;
import com.cymezo.DuoLaiMeiFa.model.EvaluationItem;
import com.cymezo.DuoLaiMeiFa.model.OtherItem;
import com.cymezo.DuoLaiMeiFa.util.ShareHelper;
import com.cymezo.DuoLaiMeiFa.view.ListViewForScrollView;
import com.cymezo.DuoLaiMeiFa.view.MyGridView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The item (service offer) detail: item, shop, stylist, images and first review are loaded in
 * parallel by ParallelLoader and reported to DetailHandler as 1011.
 */
public class DetailActivity extends Activity implements ViewPager.OnPageChangeListener {

	/** 1 to 3: period a, b or c of a time-segmented item; 4: the special price. */
	int validity;
	/**
	 * Read from the "itemID" extra; passed to ParallelLoader and to the all-reviews screen.
	 */
	String itemId;
	/**
	 * The loaded item; bindData and bindPriceSection read it without null checks, so it must be
	 * set before either runs.
	 */
	Detail itemDetail;
	/**
	 * The first entry of GlobalState.getItemReviews(), or null when that list is null or empty.
	 */
	EvaluationItem itemEvaluation;
	/**
	 * Set by load so that repeated taps on the loading overlay start no second loader; nothing in
	 * this class sets it back to false.
	 */
	boolean requested = false;
	/**
	 * Set by bindData: false while a special item waits for its countdown, true otherwise.
	 */
	boolean canBuy = false;
	/**
	 * Cleared by bindData before it decides and by onDestroy; set to true only when bindData
	 * starts a countdown thread.
	 */
	boolean keepCountdown = true;
	/**
	 * Seconds left before a special item can be bought, taken from getBeta() and cast to int.
	 */
	int countdownSeconds;
	/**
	 * Built by bindPriceSection from title, price and getCode(); empty until the first bind.
	 */
	String shareText = "";
	/**
	 * URL of the first gallery image, or empty when the item has no images.
	 */
	String firstImageUrl = "";

	/**
	 * Main-thread handler shared by the loader and the tab clicks; DetailHandler gets this
	 * activity so it can act on the messages.
	 */
	Handler handler = new Handler(new DetailHandler(this));
	ShareHelper contextHelper;
	ScrollView scrollView;
	RelativeLayout loadingLayout;
	TextView loadingText;
	/**
	 * Set to null in onDestroy.
	 */
	Views views;

	/** The views filled once the item has been loaded. */
	class Views {
		ViewPager imagesPager;
		LinearLayout dotsLayout;
		TextView titleText, priceText, originalPriceText, amountText, validityText, countdownText;
		/**
		 * Three tabs; tabs[i] stands for period i + 1.
		 */
		TextView[] tabs;
		TextView shopNameText, shopAddressText, shopPhoneText, staffText, introductionText, usageText;
		ImageView staffAvatar;
		TextView reviewsText, reviewContentText;
		MyGridView reviewPhotos;
		ListViewForScrollView itemListView;
		/**
		 * The item's other items, given to ProjectAdapter together with the current validity.
		 */
		ArrayList<OtherItem> items;
		View topLayout, backButton, shareButton, buyButton;
		TextView buyButtonText;
		/**
		 * Gallery pages and their dot indicators; initDots builds one dot per image in images.
		 */
		ArrayList<ImageView> images = new ArrayList<>();
		ArrayList<ImageView> dots = new ArrayList<>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		Intent intent = getIntent();
		itemId = intent.getStringExtra("itemID");
		// a time-segmented item opens on the tab the caller names (1 to 3), else on tab 1
		validity = intent.getIntExtra("Validity", intent.getIntExtra("validity", 0));
		// The "Validity" extra wins over "validity". Any value outside 1 to 3, including 0 when
		// neither extra is set, becomes 0; bindPriceSection then takes its default branch and
		// keeps the tabs visible with none highlighted.
		if (validity < 1 || validity > 3) {
			validity = 0;
		}
		contextHelper = new ShareHelper(this);
		scrollView = (ScrollView) findViewById(R.id.detail_scroll);
		loadingLayout = (RelativeLayout) findViewById(R.id.detail_loading);
		loadingText = (TextView) findViewById(R.id.detail_loading_text);
		views = new Views();
		// A tap retries loading, but load starts a loader only while requested is false.
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		load();
	}

	/**
	 * Starts a ParallelLoader for itemId unless one was already requested; its results come back
	 * through handler.
	 */
	private void load() {
		if (!requested) {
			requested = true;
			loadingText.setText(R.string.loading);
			new ParallelLoader(handler, itemId).startLoading();
		}
	}

	/**
	 * Must run before bindListeners and bindData, which dereference these fields without checks.
	 */
	void initViews() {
		views.imagesPager = (ViewPager) findViewById(R.id.detail_images);
		views.dotsLayout = (LinearLayout) findViewById(R.id.detail_dots);
		views.titleText = (TextView) findViewById(R.id.detail_title);
		views.priceText = (TextView) findViewById(R.id.detail_price);
		views.originalPriceText = (TextView) findViewById(R.id.detail_original_price);
		views.amountText = (TextView) findViewById(R.id.detail_amount);
		views.tabs = new TextView[] { (TextView) findViewById(R.id.detail_tab_a),
				(TextView) findViewById(R.id.detail_tab_b), (TextView) findViewById(R.id.detail_tab_c) };
		views.validityText = (TextView) findViewById(R.id.detail_validity);
		views.countdownText = (TextView) findViewById(R.id.detail_countdown);
		views.shopNameText = (TextView) findViewById(R.id.detail_shop_name);
		views.shopAddressText = (TextView) findViewById(R.id.detail_shop_address);
		views.shopPhoneText = (TextView) findViewById(R.id.detail_shop_phone);
		views.staffAvatar = (ImageView) findViewById(R.id.detail_staff_avatar);
		views.staffText = (TextView) findViewById(R.id.detail_staff);
		views.introductionText = (TextView) findViewById(R.id.detail_introduction);
		views.usageText = (TextView) findViewById(R.id.detail_usage);
		views.reviewsText = (TextView) findViewById(R.id.detail_reviews);
		views.reviewContentText = (TextView) findViewById(R.id.detail_review_content);
		views.reviewPhotos = (MyGridView) findViewById(R.id.detail_review_photos);
		views.itemListView = (ListViewForScrollView) findViewById(R.id.detail_items);
		views.topLayout = findViewById(R.id.detail_top);
		views.backButton = findViewById(R.id.detail_back);
		views.shareButton = findViewById(R.id.detail_share);
		views.buyButton = findViewById(R.id.detail_buy);
		views.buyButtonText = (TextView) findViewById(R.id.detail_buy_text);
	}

	void bindListeners() {
		// Tab i sends message i + 1, so the second tab sends 2, the same numbering validity uses.
		for (int i = 0; i < views.tabs.length; i++) {
			final int tab = i + 1;
			views.tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(tab);
				}
			});
		}
		views.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each of these listeners receives the activity so it can read its state, such as canBuy,
		// shareText or items.
		views.shareButton.setOnClickListener(new DetailShareClickListener(this));
		views.buyButton.setOnClickListener(new DetailOrderClickListener(this));
		views.itemListView.setOnItemClickListener(new DetailItemClickListener(this));
		views.reviewPhotos.setOnItemClickListener(new ImageItemClickListener(this));
		views.reviewsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens every review of this item; type 1 is passed with the item id.
				Intent intent = new Intent(DetailActivity.this, EvaluationAllActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("item_id", itemId);
				startActivity(intent);
			}
		});
		// Page changes move the dot indicator through onPageSelected.
		views.imagesPager.addOnPageChangeListener(this);
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new DetailLayoutListener(this));
	}

	/**
	 * Fills every view from itemDetail. The getters map to fields by position, not by name:
	 * getCode fills the shop name, getColor the address, getBrand the phone, getLongitude the list
	 * price and getStatus the amount left.
	 */
	void bindData() {
		Detail d = itemDetail;
		views.titleText.setText(d.getTitle());
		views.originalPriceText.setText("门市价 ¥" + d.getLongitude());
		views.amountText.setText("剩余 " + d.getStatus());
		views.shopNameText.setText(d.getCode());
		views.shopAddressText.setText(d.getColor());
		views.shopPhoneText.setText(d.getBrand());
		// With a null getEmail the staff line stays empty; otherwise it is getEmail and getMobile
		// joined by two spaces.
		views.staffText.setText(d.getEmail() == null ? "" : d.getEmail() + "  " + d.getMobile());
		// Only values starting with "http" are loaded into the avatar; anything else leaves the
		// image view as laid out.
		if (d.getNickname() != null && d.getNickname().startsWith("http")) {
			Picasso.with(this).load(d.getNickname()).into(views.staffAvatar);
		}
		// Html.fromHtml renders the HTML markup in the introduction and usage texts.
		views.introductionText.setText(Html.fromHtml(d.getCity()));
		views.usageText.setText(Html.fromHtml(d.getDistrict()));
		views.reviewsText.setText("评价 " + d.getSort() + " 条  " + d.getScale() + "分  查看全部");
		ArrayList<EvaluationItem> reviews = GlobalState.getItemReviews();
		// Only the first review is shown. With a null or empty list, the review text and photo
		// grid keep whatever they already hold.
		itemEvaluation = reviews != null && !reviews.isEmpty() ? reviews.get(0) : null;
		if (itemEvaluation != null) {
			views.reviewContentText.setText(itemEvaluation.getContent());
			views.reviewPhotos.setAdapter(new PhotoGridAdapter(this, itemEvaluation.getImagePaths()));
		}
		// Clearing first lets bindData run again without duplicating gallery pages.
		views.images.clear();
		// A null tag list gives an empty gallery and an empty firstImageUrl.
		ArrayList<String> urls = d.getTags() == null ? new ArrayList<String>() : d.getTags();
		for (String url : urls) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Picasso.with(this).load(url).into(image);
			views.images.add(image);
		}
		firstImageUrl = urls.isEmpty() ? "" : urls.get(0);
		views.imagesPager.setAdapter(new ImagePagerAdapter(views.images));
		// The tab labels are the same period texts that bindPriceSection shows for validity 1 to
		// 3.
		views.tabs[0].setText(d.getSize());
		views.tabs[1].setText(d.getMaterial());
		views.tabs[2].setText(d.getOrigin());
		bindPriceSection();
		// Cleared before the branch so that only the special-price case turns it back on.
		keepCountdown = false;
		// Only validity 4 with a positive getBeta waits before buying; validity 0 to 3, or a
		// getBeta of 0 or less, can be bought at once.
		if (validity == 4 && d.getBeta() > 0) {
			// a special item can be bought once its countdown reaches zero
			canBuy = false;
			views.buyButtonText.setText("即将开抢");
			countdownSeconds = (int) d.getBeta();
			keepCountdown = true;
			// The countdown runs on its own thread; keepCountdown is true while it does, and
			// onDestroy sets it false.
			new Thread(new CountdownRunnable(this)).start();
		} else {
			canBuy = true;
			views.countdownText.setText("");
			views.buyButtonText.setText("立即抢购");
		}
	}

	/** Shows the price and validity of the chosen tab; the tabs show only for time-segmented items. */
	void bindPriceSection() {
		Detail d = itemDetail;
		double price;
		String period;
		// Validity 1 to 3 takes getDiscount/getSize, getRating/getMaterial or
		// getDistance/getOrigin; any other value (0 or 4) takes getLatitude/getStartTime.
		switch (validity) {
		case 1:
			price = d.getDiscount();
			period = d.getSize();
			break;
		case 2:
			price = d.getRating();
			period = d.getMaterial();
			break;
		case 3:
			price = d.getDistance();
			period = d.getOrigin();
			break;
		default:
			price = d.getLatitude();
			period = d.getStartTime();
			break;
		}
		// price is a double, so a price of 99 shows as "¥99.0".
		views.priceText.setText("¥" + price);
		views.validityText.setText("有效时段 " + period + "  有效期至 " + d.getEndTime());
		// The tab row is hidden only for validity 4; with 0 it stays visible.
		findViewById(R.id.detail_tabs).setVisibility(validity == 4 ? View.GONE : View.VISIBLE);
		for (int i = 0; i < views.tabs.length; i++) {
			// The tab whose number equals validity is pink with white text, and the rest are grey
			// with dark text.
			views.tabs[i].setBackgroundColor(i + 1 == validity ? Color.parseColor("#E91E63") : Color.parseColor("#EEEEEE"));
			views.tabs[i].setTextColor(i + 1 == validity ? Color.WHITE : Color.parseColor("#333333"));
		}
		views.items = d.getItems();
		views.itemListView.setAdapter(new ProjectAdapter(this, views.items, validity, null));
		// A title "Cut", price 99 and shop "A" give "Cut ¥99.0 A".
		shareText = d.getTitle() + " ¥" + price + " " + d.getCode();
	}

	/**
	 * Empties both the layout and the list so that initDots can rebuild them without leftover
	 * dots.
	 */
	void resetDots() {
		views.dotsLayout.removeAllViews();
		views.dots.clear();
	}

	/**
	 * One dot per entry in views.images, so bindData must have filled the gallery first.
	 */
	void initDots() {
		for (int i = 0; i < views.images.size(); i++) {
			ImageView dot = new ImageView(this);
			dot.setImageResource(R.drawable.dot);
			// the dot of the page shown is the disabled one
			dot.setEnabled(i != 0);
			dot.setPadding(4, 0, 4, 0);
			views.dotsLayout.addView(dot);
			views.dots.add(dot);
		}
	}

	/** The top bar turns opaque as the images scroll away. */
	void onScroll(int scrollY) {
		// topLayout stays null until initViews has run, so scrolls before that change nothing.
		if (views.topLayout != null) {
			// At least 1, so a pager that is not yet measured cannot divide by zero.
			int height = Math.max(1, views.imagesPager.getHeight());
			// Alpha grows from 80 to 255 as the images scroll away; with height 400 and scrollY
			// 200, integer maths gives 80 + 87 = 167, and any scroll beyond the height is capped
			// at 255.
			views.topLayout.getBackground().setAlpha(Math.min(255, 80 + 175 * scrollY / height));
		}
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < views.dots.size(); i++) {
			// The page position modulo the dot count picks the dot, which is disabled like the
			// first dot in initDots; with no dots the loop body never runs, so the modulo never
			// divides by zero.
			views.dots.get(i).setEnabled(i != position % views.dots.size());
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// results of the order screen go on to the screen that opened the detail
		if (requestCode == 2 && resultCode != RESULT_CANCELED) {
			// Passing the result on and finishing closes this screen too; a cancelled order leaves
			// it open.
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session statistics need onResume and onPause to be reported in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cleared before teardown so that a countdown still running can see it; dropping views
		// releases the view references.
		keepCountdown = false;
		views = null;
		super.onDestroy();
	}
}
