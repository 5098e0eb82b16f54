/*
 * Shows a swipeable gallery of hairstyle images for one hairstyle group ("fazu_id") with save and
 * share buttons. onCreate starts a detail request and, when a token is stored, a favorite-list
 * request, both reporting to the ShowhairsHandler built around this activity. populatePager then
 * builds one page per entry of Hairstyle.getHairstyles(), and initDots adds one dot per page, so
 * it must run after populatePager. The save button favorites or saves depending on favorited, or
 * sends the user to LoginActivity, whose result code 3 restarts the favorite-list request. The
 * share button shares the image URL of the page on screen.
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
import com.cymezo.DuoLaiMeiFa.adapter.ShowhairsPagerAdapter;
import com.cymezo.DuoLaiMeiFa.bean.Hairstyle;
import com.cymezo.DuoLaiMeiFa.globle.AppGlobal;
import com.cymezo.DuoLaiMeiFa.task.ActivationCodeTask;
import com.cymezo.DuoLaiMeiFa.task.FavoriteHairstyleTask;
import com.cymezo.DuoLaiMeiFa.task.FavoriteListTask;
import com.cymezo.DuoLaiMeiFa.task.HairstyleDetailTask;
import com.cymezo.DuoLaiMeiFa.task.SaveHairstyleTask;
import com.cymezo.DuoLaiMeiFa.util.CommonUtil;
import com.cymezo.DuoLaiMeiFa.util.ShareHelper;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Match_ShowhairsActivity extends Activity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	Context context;

	private ImageButton backButton, shareButton;
	ImageButton saveButton;

	ViewPager viewPager; // 图片
	private List<View> pageViews; // 图片
	private ImageView[] dots; // 点
	private LayoutInflater inflater;
	private ShowhairsPagerAdapter pagerAdapter;
	private int currentPage;

	private int faxingId;

	private final String TAG = "match_showhairActivity";
	boolean favorited = false;
	private String currentShareUrl = "";
	// share
	ShareHelper shareHelper;
	private ArrayList<String> imageUrls = new ArrayList<String>();

	private String userId = null;
	String firstSave = null;
	SharedPreferences firstSavePrefs = null;
	/**
	 * Set when the user comes back from login with result code 3 and a stored token.
	 */
	boolean returnedFromLogin = false;

	ProgressDialog progressDialog;
	SharedPreferences userPrefs;
	String token;

	Dialog dialog;

	int fazuId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		Intent intent = getIntent();
		intent.getStringExtra("fazu");
		fazuId = intent.getIntExtra("fazu_id", -1);
		faxingId = intent.getIntExtra("faxing_id", -1);

		shareHelper = new ShareHelper(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");

		// The handler is a field initialized at construction, so it already exists when this
		// request starts, even before setContentView.
		new Thread(new HairstyleDetailTask(handler, fazuId)).start();

		setContentView(R.layout.activity_match_showhairs);
		inflater = LayoutInflater.from(this);
		initViews();

		// isLoggedIn also fills the token field, which the FavoriteListTask constructor reads on
		// the next line.
		if (this.isLoggedIn())
			new Thread(new FavoriteListTask(handler, fazuId, token)).start();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.Match_Showhairs_top_back);
		saveButton = (ImageButton) findViewById(R.id.Match_Showhairs_top_save);
		shareButton = (ImageButton) findViewById(R.id.Match_Showhairs_top_share);
		viewPager = (ViewPager) findViewById(R.id.Match_Showhairs_bottom_viewpager);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	final void populatePager() {

		pageViews = new ArrayList<View>();
		// Pages, imageUrls and dots are all built in this list's order, so a pager position
		// indexes all three.
		ArrayList<Hairstyle> hairstyles = Hairstyle.getHairstyles();
		int count = hairstyles.size();
		for (int i = 0; i < count; i++) {
			pageViews.add(createPageView(hairstyles.get(i)));
		}
		// 初始化默认分享外部分享的url为第一张图的url.
		currentShareUrl = imageUrls.get(0);
		// currentShareUrl starts as the first page's URL because onPageSelected is not called for
		// the initial page; an empty hairstyle list makes imageUrls.get(0) throw.
		pagerAdapter = new ShowhairsPagerAdapter(this, pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	final void initDots() {
		LinearLayout indicate = (LinearLayout) findViewById(R.id.Match_Showhairs_bottom_dots);

		dots = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			dots[i] = new ImageView(context);
			// The 5 dp padding is converted to pixels for this screen's density.
			int padding = CommonUtil.dip2px(context, 5.0F);
			dots[i].setPadding(padding, padding, padding, padding);
			dots[i].setImageResource(R.drawable.hairs_dot);
			dots[i].setEnabled(true);
			indicate.addView(dots[i]);
		}
		currentPage = 0;
		dots[currentPage].setEnabled(false);
	}

	private void selectDot(int position) {
		if (position < 0 || position > pageViews.size() - 1
				|| currentPage == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentPage].setEnabled(true);
		currentPage = position;
	}

	final boolean loadUserInfo() {
		// Returns false when no global user is set; otherwise reads "isFirstSave" from a
		// preferences file named by the user id, leaving firstSave null if it was never written.
		if (AppGlobal.getUser() != null) {
			userId = AppGlobal.getUser().getUserId();
			firstSavePrefs = getSharedPreferences(userId, 0);
			firstSave = firstSavePrefs.getString("isFirstSave", null);
			return true;
		}
		return false;
	}

	final void requestActivationCode() {
		// A code is requested only while firstSave is null; this reads its own token from the
		// "UserToken" preferences instead of using the token field.
		if (this.firstSave == null) {
			SharedPreferences tokenPrefs = getSharedPreferences("UserToken", 0);
			String token = tokenPrefs.getString("token", null);
			String activity = "twinkle_twinkle_little_star";
			ActivationCodeTask task = new ActivationCodeTask(this,
					this.handler, token, activity);
			task.request();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; 3 is also the request code passed when LoginActivity is
		// started.
		if (resultCode == 3) {
			if (isLoggedIn()) {
				returnedFromLogin = true;
				new Thread(new FavoriteListTask(handler, fazuId, token)).start();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	Handler handler = new ShowhairsHandler(this);

	private void showActivationDialog(final String url) {
		// The dialog is kept in the dialog field; the share listener gets the url passed in here.
		dialog = new Dialog(this, R.style.GetActivationCodeDialog);
		dialog.setContentView(R.layout.dialog_get_activation_code);
		Button ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
		Button share = (Button) dialog.findViewById(R.id.dialog_button_share);
		ok.setOnClickListener(new DialogOkListener2(this));
		TextView tv = (TextView) dialog.findViewById(R.id.tv_dialog);
		tv.setText("        哇，您第一次收藏了我们为您匹配的发型，恭喜您获得一枚邀请码，现在就邀请你的朋友吧，激活后你们都会获得通用现金券哦！");
		share.setOnClickListener(new DialogShareListener2(this, url));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Match_Showhairs_top_back:// 返回
			finish();
			break;
		case R.id.Match_Showhairs_top_save: // 收藏
			if (isLoggedIn()) {
				// Both branches show the progress dialog before starting the task, and both send
				// the token read by isLoggedIn in the condition above.
				if (favorited) {
					progressDialog.show();
					new Thread(new SaveHairstyleTask(handler, this.fazuId,
							token)).start();
				} else {
					progressDialog.show();
					new Thread(new FavoriteHairstyleTask(handler, this.fazuId,
							token)).start();
				}
			} else {
				CommonUtil.showToast(context, "您还没有登录");
				Intent intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 3);
			}
			break;
		case R.id.Match_Showhairs_top_share: // 分享
			// 直接弹出分享界面
			shareHelper.share(null, currentShareUrl);
			break;
		}
	}

	private boolean isLoggedIn() {
		// A non-null "token" in the "UserToken" preferences counts as logged in; the value is
		// cached in the token field for the tasks started after this call.
		userPrefs = getSharedPreferences("UserToken", 0);
		token = userPrefs.getString("token", null);
		return token != null;
	}

	private View createPageView(Hairstyle hairstyle) {

		View view = inflater.inflate(R.layout.showhairs_adapter, null);

		ImageView myPageImage = (ImageView) view.findViewById(R.id.showhairs_adpter_img);

		String url = hairstyle.getImageUrl();
		try {
			// URLEncoder uses form encoding, so a space becomes "+", which is turned into "%20"
			// for use in a URL path.
			url = URLEncoder.encode(url, "utf-8");
			url = url.replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url = url.replaceAll("%3A", ":").replaceAll("%2F", "/")
				.replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&")
				.replaceAll("%25", "%");
		// Appended in page-creation order, so imageUrls.get(position) belongs to the page at that
		// position.
		imageUrls.add(url);

		Picasso.with(context).load(url).placeholder(R.drawable.match_showhair_empty).into(myPageImage);

		return view;
	}

	/**
	 * page view 页选项卡监听回调
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		selectDot(position);
		// Keeps the share button pointing at the image on screen.
		currentShareUrl = imageUrls.get(position);
	}

	protected void onDestroy() {
		this.setContentView(R.layout.null_view);
		this.viewPager = null;
		this.pagerAdapter = null;
		super.onDestroy();
		this.pageViews = null;
		dots = null;
		this.currentShareUrl = "";
		// imageUrls is cleared rather than reassigned because it is a field initialized at
		// construction; the rest of onDestroy drops view references as in the other activities.
		this.imageUrls.clear();
		System.gc();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
