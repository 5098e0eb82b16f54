/*
 * Lists the logged-in user's cash coupons and lets them redeem a code, with a looping animation
 * shown while the list loads. CashCouponGrantTask and ExchangeCouponTask run on the shared
 * executor and report through handler, built from a MyCashCouponHandler given this activity.
 * Guests are sent to LoginActivity first; when that returns result code 3 without a token, the
 * activity finishes. Tapping a coupon stores its target in couponType, couponTargetId and
 * validity, and the confirm dialog's second button then opens the salon or item page from that
 * state.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.adapter.CashCouponAdapter;
import com.cymezo.DuoLaiMeiFa.global.MyApplication;
import com.cymezo.DuoLaiMeiFa.model.Record;
import com.cymezo.DuoLaiMeiFa.task.CashCouponGrantTask;
import com.cymezo.DuoLaiMeiFa.task.ExchangeCouponTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class MyCashCouponActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private final static int TYPE_SALON = 1;
	private final static int TYPE_DETAIL = 2;
	/**
	 * Used as the login request code and also compared against the result code in
	 * onActivityResult.
	 */
	private final static int REQUEST_LOGIN = 3;
	private final static int PERIOD_SPECIAL = 4;
	
	TextView tipsText, loadingText;
	private TextView bottomTips;
	FrameLayout emptyTipsLayout;
	RelativeLayout loadingLayout;
	ImageView loadingImage;
	
	/**
	 * Gates the retry tap on the loading image: a tap refetches only while this is true.
	 */
	boolean isLoading = false;
	/**
	 * Blocks a second exchange while one is pending; here it is cleared only for an empty code and
	 * stays true after a task is queued.
	 */
	boolean isExchanging = false;
	
	/**
	 * Carried from onItemClick to the dialog's second button: TYPE_SALON, TYPE_DETAIL, or 0 for a
	 * coupon with no target, which makes that button only dismiss.
	 */
	private int couponType = 0;
	private int couponTargetId = 0;
	private int validity = 0;
	
	AnimationDrawable loadingAnimation;
	
	ArrayList<Record> coupons;
	CashCouponAdapter adapter;
	
	private ListView listView;
	private ImageButton backButton;
	private TextView ruleText;
	private EditText couponInput;
	private Button exchangeButton;
	
	private SharedPreferences tokenPreferences;
    
	public String token;
	
	/**
	 * Rendered with Html.fromHtml into bottomTips; the &nbsp; run indents the second line.
	 */
	private final static String RULE_HTML = "<html><body><font color=\"#7a7a7a\">"
			+ "说明：示例发型微信公众号会不定期发放现金券" + "<br>" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
			+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
			+ "微信号：</font><font color=\"#f65a4e\">examplehair</font></body></html>";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cash_coupon);
		
		initViews();
		initListeners();
		
		loadingLayout.setVisibility(View.VISIBLE);
		loadingImage.setBackgroundResource(R.drawable.loading_animation_list);
		// The animation list set as background is read back as an AnimationDrawable so it can be
		// started.
		loadingAnimation =
		          (AnimationDrawable) loadingImage.getBackground();
		loadingAnimation.start();
		
    // isLoggedIn loads token before the fetch is built.
    if (isLoggedIn())
    		executor.execute(new CashCouponGrantTask(handler, token));
    else {
				ImageUtils.showToast(this, "您还没有登录");
				startActivityForResult(new Intent(this, LoginActivity.class),
						REQUEST_LOGIN);
    }
	}
	
	/** Initialize views. */
	private void initViews() {
		coupons = new ArrayList<Record>();
		
		backButton = (ImageButton) findViewById(R.id.MyCashCoupon_top_back);
		ruleText = (TextView) findViewById(R.id.MyCashCoupon_top_rule);
		tipsText = (TextView) findViewById(R.id.MyCash_Coupon_fm_tips_text);
		bottomTips = (TextView) findViewById(R.id.MyCashCoupon_bottom_tips);
		listView = (ListView) findViewById(R.id.MyCashCoupon_center_list);
		adapter = new CashCouponAdapter(this, coupons);
		listView.setAdapter(adapter);
		emptyTipsLayout = (FrameLayout) findViewById(R.id.MyCash_Coupon_fm_tips);
		emptyTipsLayout.setVisibility(View.GONE);
		
		loadingLayout = (RelativeLayout) findViewById(R.id.coupon_loading_rl);
		loadingImage = (ImageView) findViewById(R.id.coupon_loading_img);
		loadingText = (TextView) findViewById(R.id.coupon_loading_txt);
		
		couponInput =
				(EditText) findViewById(R.id.etGetCoupons_MyCash_Coupon);
		exchangeButton = 
				(Button) findViewById(R.id.btnGetCoupons_MyCash_Coupon);
		bottomTips.setText(Html.fromHtml(RULE_HTML));
	}
	
	/** Add listeners. */
	private void initListeners() {
		backButton.setOnClickListener(this);
		ruleText.setOnClickListener(this);
		loadingImage.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		exchangeButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Record coupon = coupons.get(position);
		// Order with rank: item page for rank, with validity from the tag; order with null rank:
		// salon page for order. For example order 12 and rank null gives TYPE_SALON and target 12.
		if (coupon.getOrder() != null) {
			if (coupon.getRank() != null) {
				couponType = TYPE_DETAIL;
				couponTargetId = coupon.getRank();
				validity = periodToCode(coupon.getTag());
				showDetailDialog("是否去该商品详情页", "否", "是");
				// Skips showing while the activity is finishing.
				if (!isFinishing())
					dialog.show();
			} else {
				couponType = TYPE_SALON;
				couponTargetId = coupon.getOrder();
				showDetailDialog("是否去店铺详情页", "否", "是");
				if (!isFinishing())
					dialog.show();
			}
		} else {
			couponType = 0;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_loading_img:
			if (!isLoading)
				break;
			// isLoading is cleared so further taps are ignored until it is set true again.
			executor.execute(new CashCouponGrantTask(handler, token));
			loadingText.setText(R.string.loading);
			isLoading = false;
			loadingAnimation.start();
			break;
		case R.id.MyCashCoupon_top_back:
			finish();
			break;
		case R.id.MyCashCoupon_top_rule:
			Intent intent = new Intent(this, CodeUseRuleActivity.class);
			intent.putExtra("From", "CashCoupon");
			startActivity(intent);
			break;
		case R.id.btnGetCoupons_MyCash_Coupon:
			if (isLoggedIn()) {
				if (isExchanging)
					break;
				isExchanging = true;
				String code = couponInput.getText().toString();
				// An empty code resets the guard at once, since no task is queued.
				if (code.isEmpty()) {
					ImageUtils.showReusableToast(this, "请输入现金券兑换码后再重试！");
					isExchanging = false;
					break;
				}
				executor.execute(new ExchangeCouponTask(this, handler, token, code));
			} else {
				ImageUtils.showReusableToast(this, "你还没有登录喔");
			}
			break;
		case R.id.dialog_button_ok:
			dialog.dismiss();
			break;
		case R.id.dialog_button_share:
			dialog.dismiss();
			switch (couponType) {
			case TYPE_SALON:
				intent = new Intent(this, SalonDetailActivity.class);
				// Ids travel as strings: target 57 is sent as the string 57.
				intent.putExtra("salonID", "" + couponTargetId);
				startActivity(intent);
				break;
			case TYPE_DETAIL:
				intent = new Intent(this, DetailActivity.class);
				intent.putExtra("itemID", "" + couponTargetId);
				// validity is the periodToCode result, 0 when the tag is null or unknown.
				intent.putExtra("validity", validity);
				startActivity(intent);
				break;
			}
			break;
		}
	}
	
	private boolean isLoggedIn() {
		tokenPreferences = getSharedPreferences("UserToken", MODE_PRIVATE);
		token = tokenPreferences.getString("token", null);
		return token != null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Only result code REQUEST_LOGIN is handled; without a token the screen closes, since the
		// list fetch needs one.
		case REQUEST_LOGIN:
			if (isLoggedIn())
				executor.execute(new CashCouponGrantTask(handler, token));
			else finish();
			break;
		}
	}
	
	Dialog dialog;
	private TextView dialogText;
	private Button dialogOkButton;
	private Button dialogShareButton;

	/**
	 * Builds a one-button dialog whose OK dismisses through MyCashCouponDismissListener; it
	 * replaces the dialog field.
	 */
	final void showShopDialog(String text, String okButton) {
		dialog = new Dialog(this, R.style.GetActivationCodeDialog);
		dialog.setContentView(R.layout.dialog_get_cash_coupn);
		Button dialogOkButton = (Button) dialog.findViewById(R.id.dialog_button_ok);
		dialogOkButton.setText(okButton);
		dialogOkButton.setOnClickListener(new MyCashCouponDismissListener(this));

		((TextView) dialog.findViewById(R.id.tv_dialog)).setText(text);
	}
	
	/** Show a dialog with a question and two buttons, both handled by onClick. */
	private void showDetailDialog(String text, String okButton, String shareButton) {
		dialog = new Dialog(this, R.style.GetActivationCodeDialog);
		dialog.setContentView(R.layout.dialog_get_activation_code);
		dialogOkButton = (Button) dialog.findViewById(R.id.dialog_button_ok);
		dialogShareButton = (Button) dialog.findViewById(R.id.dialog_button_share);
		dialogText = (TextView) dialog.findViewById(R.id.tv_dialog);
		dialogText.setText(text);
		dialogOkButton.setText(okButton);
		dialogShareButton.setText(shareButton);
		// set listeners for the OK and share buttons
		dialogOkButton.setOnClickListener(this);
		dialogShareButton.setOnClickListener(this);
	}

	/**
	 * Maps a period tag to the validity code passed to DetailActivity: period_a 1, period_b 2,
	 * period_c 3, period_special 4, anything else or null 0.
	 */
	private int periodToCode(String period) {
		int targetPeriod = 0;
		if (period != null)
			switch (period) {
			case "period_a":
				targetPeriod = 1;
				break;
			case "period_b":
				targetPeriod = 2;
				break;
			case "period_c":
				targetPeriod = 3;
				break;
			case "period_special":
				targetPeriod = PERIOD_SPECIAL;
			}
		return targetPeriod;
	}
	
	ExecutorService executor = MyApplication.getExecutor();
	
	/**
	 * Built on the main thread, so task replies are handled there by a MyCashCouponHandler given
	 * this activity.
	 */
	public Handler handler = new Handler(new MyCashCouponHandler(this));
	
	@Override
	protected void onDestroy() {
		// Empty layout and nulled references before super.onDestroy release the list and its
		// views.
		setContentView(R.layout.null_view);
		adapter = null;
		listView = null;
		coupons = null;
		loadingImage = null;
		token = null;
		super.onDestroy();
		System.gc();
	}
}
