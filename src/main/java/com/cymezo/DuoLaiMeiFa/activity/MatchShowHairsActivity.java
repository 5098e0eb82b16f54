/*
 * Shows a swipeable gallery of hair-style images for the group id passed in the intent, with a row
 * of dots marking the current page, and lets a logged-in user save or unsave that group and share
 * the current image. Background tasks run on the shared application executor and report back
 * through handler, which is built from a MatchShowHairsHandler given this activity. initPager must
 * run before initDots, because the dots are sized from pageViews, and both rely on createPageView
 * having filled urls in the same order as the pages. Login state is read from the UserToken
 * preferences into the token field on each isLoggedIn call, and the tasks here that take token are
 * created right after such a call.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.ListPagerAdapter;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.Tag;
import com.cymezo.DuoLaiMeiFa.g.ActivationCodeFetcher;
import com.cymezo.DuoLaiMeiFa.task.FetchHairStyleTask;
import com.cymezo.DuoLaiMeiFa.task.FetchMatchedHairsTask;
import com.cymezo.DuoLaiMeiFa.task.RemoveFavoriteTask;
import com.cymezo.DuoLaiMeiFa.g.StarStyleRequest;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.ShareHelper;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class MatchShowHairsActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private final String tag = "match_showhairActivity";

	/**
	 * Hair group id from the fazu_id extra, -1 when absent; it is the id sent with the style
	 * fetch, matched-hair fetch, save and remove tasks.
	 */
	int fazuId;
	private int faxingId;
	
	ViewPager viewPager;
	private ListPagerAdapter adapter;
	
	private LayoutInflater inflater;
	private ImageButton backButton, shareButton;
	ImageButton saveButton;

	private List<View> pageViews;
	private ImageView[] dotViews;
	
	Context context;
	private int currentPage;
	/**
	 * Chooses what the save button does: true sends RemoveFavoriteTask, false sends
	 * StarStyleRequest.
	 */
	boolean collected = false;
	private String currentUrl = "";
	/**
	 * Image URL per page, appended by createPageView in page order so that index n matches page n
	 * of the pager.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
    
    ProgressDialog progressDialog;
    ShareHelper shareHelper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		context = this;
		Intent intent = getIntent();
		String fazu = intent.getStringExtra("fazu");
		fazuId = intent.getIntExtra("fazu_id", -1);
		faxingId = intent.getIntExtra("faxing_id", -1);
		
		shareHelper = new ShareHelper(this);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		// Queued before the layout is set; the result comes through handler on the main thread,
		// which cannot process it until onCreate returns, so the views exist by then.
		executor.execute(new FetchHairStyleTask(handler, fazuId));
		
		setContentView(R.layout.activity_match_showhairs);
        inflater = LayoutInflater.from(this);
        
        initViews();
        // isLoggedIn also loads token, which the task below reads; without a token
        // FetchMatchedHairsTask is skipped.
        if (isLoggedIn())
			executor.execute(new FetchMatchedHairsTask(handler, fazuId, token));
    }

    /** Find views and set their listeners. */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.Match_Showhairs_top_back);
		saveButton = (ImageButton) findViewById(R.id.Match_Showhairs_top_save);
		shareButton = (ImageButton) findViewById(R.id.Match_Showhairs_top_share);
		viewPager = (ViewPager) findViewById(R.id.Match_Showhairs_bottom_viewpager);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}
	
	/** Initialize pagers. */
	final void initPager() {
		pageViews = new ArrayList<View>();
		List<Tag> tags = Tag.getTags();
		int len = tags.size();
		Tag item;
		for (int i = 0; i < len; i++) {
			item = tags.get(i);
			pageViews.add(createPageView(item));
		}
		// Needs at least one tag: with an empty tag list urls stays empty and get(0) throws
		// IndexOutOfBoundsException.
		currentUrl = urls.get(0);
		adapter = new ListPagerAdapter(this, pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}
	
	/** Initialize dots. */
	final void initDots() {
		LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.Match_Showhairs_bottom_dots);
		// Sized from pageViews, so initPager must have run first.
		dotViews = new ImageView[pageViews.size()];
		int padding;
		for (int i = 0; i < pageViews.size(); i++) {
			dotViews[i] = new ImageView(context);
			padding = ImageUtils.dpToPx(context, 5.0F);
			dotViews[i].setPadding(padding, padding, padding, padding);
			dotViews[i].setImageResource(R.drawable.hairs_dot);
			dotViews[i].setEnabled(true);
			dotsLayout.addView(dotViews[i]);
		}
		currentPage = 0;
		// A disabled dot marks the current page; page 0 starts selected.
		dotViews[currentPage].setEnabled(false);
	}

	/** Dot selector. */
	private void selectDot(int position) {
		// Ignores out-of-range positions and the page already selected. For example with
		// currentPage 0 and position 2, dot 2 is disabled, dot 0 re-enabled and currentPage
		// becomes 2.
		if (position < 0 || position > pageViews.size() - 1 || currentPage == position)
			return;
		dotViews[position].setEnabled(false);
		dotViews[currentPage].setEnabled(true);
		currentPage = position;
	}
    
	/** Reads the current user's first-save flag; returns false when no user config is loaded. */
	final boolean loadUserState() {
		boolean succeeded = false;
		if (GlobalState.getConfig() != null) {
			// The config link names the preferences file, so the first-save flag is kept
			// separately per link.
			userKey = GlobalState.getConfig().getLink();
			prefs = getSharedPreferences(userKey, MODE_PRIVATE);
			
			// Stays null until a value is stored under isFirstSave; checkFirstSave treats null as
			// no earlier save.
			isFirstSave = prefs.getString("isFirstSave", null);
			succeeded = true;
		}
		return succeeded;
	}
	
	
	boolean returnedFromLogin = false;
	/** Requests an activation code when the user has not saved a hair style before. */
	final void checkFirstSave() {
		// Requests an activation code only while the flag is null; the fetcher reports through
		// handler.
		if (isFirstSave == null) {
			SharedPreferences tokenPrefs = getSharedPreferences("UserToken",
					MODE_PRIVATE);
			String token = tokenPrefs.getString("token", null);

			ActivationCodeFetcher fetcher = new ActivationCodeFetcher(this,
					handler, token, "twinkle_twinkle_little_star");
			fetcher.startFetch();
		}
	}
	
	/** Handles clicks on the back, save and share buttons. */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Match_Showhairs_top_back:
			finish();
			break;
		case R.id.Match_Showhairs_top_save:
			// isLoggedIn refreshes token before either task is built, and the progress dialog is
			// shown before the task is queued.
			if (isLoggedIn()) {
				if (collected) {
					progressDialog.show();
					executor.execute(new RemoveFavoriteTask(handler, fazuId, token));
				} else {
					progressDialog.show();
					executor.execute(new StarStyleRequest(handler, fazuId, token));
				}
			} else {
				ImageUtils.showToast(context, "您还没有登录");
				// Request code 3; onActivityResult reacts when the login screen returns result
				// code 3.
				startActivityForResult(new Intent(context, LoginActivity.class), 3);
			}
			break;
		case R.id.Match_Showhairs_top_share:
			shareHelper.shareImageAndText(null, currentUrl);
			break;
		}
	}

	private boolean isLoggedIn() {
		tokenPreferences = getSharedPreferences("UserToken", MODE_PRIVATE);
		// Side effect: stores the token in the field that tasks created after this call receive.
		token = tokenPreferences.getString("token", null);
		return token != null;
	}

    /** Create a page view. */
	private View createPageView(final Tag item) {
		// The tag name is used as the image URL.
		String url = item.getName();
		try {
			// encode the Chinese
			url = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url = url.replaceAll("%3A", ":");
		url = url.replaceAll("%2F", "/");
		url = url.replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%25", "%");
		
		urls.add(url);
		View pageView = inflater.inflate(R.layout.showhairs_adapter, null);
		ImageView imageView = (ImageView) pageView.findViewById(R.id.showhairs_adpter_img);
		// Picasso loads the image asynchronously and shows match_showhair_empty until it arrives.
		Picasso.with(context).load(url).placeholder(R.drawable.match_showhair_empty).into(imageView);
		return pageView;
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
		// Relies on urls and the pages sharing one order.
		currentUrl = urls.get(position);
	}
	
	String isFirstSave = null;
	private String userKey = null;
	/**
	 * Shared executor from MyApplication that runs the tasks queued here.
	 */
	ExecutorService executor = MyApplication.getExecutor();
	String token;
	SharedPreferences tokenPreferences, prefs = null;
	
	/**
	 * Built on the main thread, so task results posted to it are handled there by a
	 * MatchShowHairsHandler holding this activity.
	 */
	Handler handler = new Handler(new MatchShowHairsHandler(this));
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 3:
			if (isLoggedIn()) {
				// Records that the matched-hair fetch below follows a login.
				returnedFromLogin = true;
				executor.execute(new FetchMatchedHairsTask(handler, fazuId, token));
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPause(this);
	}
	
	Dialog dialog;

	/** Lets the message handler open the invite dialog. */
	static void openInviteDialog(MatchShowHairsActivity activity, String url) {
		activity.showInviteDialog(url);
	}

	void showInviteDialog(String url) {
		// Replaces any earlier dialog reference; onDestroy dismisses whichever one is stored here.
		dialog = new Dialog(this, R.style.GetActivationCodeDialog);
		dialog.setContentView(R.layout.dialog_get_activation_code);
		Button dialogOkButton = (Button) dialog.findViewById(R.id.dialog_button_ok);
		Button dialogShareButton = (Button) dialog.findViewById(R.id.dialog_button_share);
		dialogOkButton.setOnClickListener(new MatchShowHairsDismissListener(this));

		((TextView) dialog.findViewById(R.id.tv_dialog)).setText("        哇，您第一次收藏了我们为您匹配的发型，恭喜您获得一枚邀请码，现在就邀请你的朋友吧，激活后你们都会获得通用现金券哦！");
		dialogShareButton.setOnClickListener(new MatchShowHairsShareListener(this, url));
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onDestroy() {
		// Drops queued task results so none reaches the activity after destruction, then dismisses
		// any open dialog so no window stays attached to it.
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// Swaps in an empty layout and releases view and list references before and after
		// super.onDestroy.
		setContentView(R.layout.null_view);
		adapter = null;
		viewPager = null;
		super.onDestroy();
		pageViews = null;
		dotViews = null;
		currentUrl = "";
		urls.clear();
		System.gc();
	}
}
