/*
 * Runs the app's main screen. A bottom bar shows four fragments in one container by hiding and
 * showing them, and a fifth button opens IntelligentMatchingActivity instead. A Baidu
 * LocationClient is registered in onCreate, started in onResume and stopped in onPause. Each fix
 * writes latitude and longitude into GlobalState. On the first three launches a prompt image is
 * set up with animations and a repeating Timer. When a stored user token exists, UserInfoTask runs
 * on a new thread and reports through the handler. Pressing back twice within two seconds closes
 * the activity.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.ui.HairWorksFragment;
import com.cymezo.DuoLaiMeiFa.ui.HomeFragment;
import com.cymezo.DuoLaiMeiFa.ui.HomeFragment2;
import com.cymezo.DuoLaiMeiFa.ui.SalonFragment;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.network.UserInfoTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.NetworkUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MainFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Key passed to UMServiceFactory. The resulting socialService is used again only in
	 * onActivityResult to look up SSO handlers.
	 */
	public static final String SHARE_APP_ID = "com.umeng.share";
	public static LocationManager locationManager;
	private UMSocialService socialService;
	/**
	 * Starts at 0, so the first back press always exceeds the 2000 ms window and shows the toast
	 * rather than finishing.
	 */
	private long lastBackPressTime;
	public LocationClient locationClient = null;
	public BDLocationListener locationListener = new LocationReceiver();
	/**
	 * Tab indices passed to selectTab. The home tab has no constant and is selected with a literal
	 * 2, so the values 0 to 3 must stay distinct.
	 */
	private static final int OFFER_TAB = 0;
	private static final int SALON_TAB = 1;

	private static final int HAIR_WORKS_TAB = 3;
	private View offerLayout;
	private View salonLayout;
	private View hairWorksLayout;
	private View matchLayout;
	private View homeLayout;
	private FragmentManager fragmentManager;
	private ImageView offerImage;
	private ImageView salonImage;
	private ImageView hairWorksImage;
	private ImageView matchImage;
	private ImageView homeImage;
	private TextView offerText;
	private TextView salonText;
	private TextView hairWorksText;
	private TextView matchText;
	private TextView homeText;

	private HomeFragment offerFragment;
	private SalonFragment salonFragment;
	private HomeFragment2 homeFragment;
	private HairWorksFragment hairWorksFragment;

	private LayoutInflater layoutInflater;

	private SharedPreferences preferences;
	private String token;
	/**
	 * Milliseconds between location requests. It is read only when initLocationOption builds a new
	 * option, so changing it has no effect until that method runs again.
	 */
	private int scanInterval = 10000;
	LinearLayout mainLayout;
	public static PopupWindow popupWindow;
	private View popupView;
	private ImageView popupImage;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(new MainFragmentHandler(this));
	ImageView promptBox;
	Animation upAnimation;
	Animation downAnimation;
	private Timer promptTimer;
	TimerTask promptTask;

	/**
	 * Holds the stored count from before this launch. On the first launch 0 is read and 1 is
	 * written; on the third, 2 is read and 3 is written. On the fourth, 3 is read and nothing
	 * changes, so the prompt shows on three launches only.
	 */
	private int launchCount = 0;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		UmengUpdateAgent.update(this);
		Log.e("mainFragment", "oncreat");
		// Only warns when offline; startup continues either way.
		if (!NetworkUtil.isNetworkAvailable(MainFragmentActivity.this)) {
			ImageUtils.showToast(context, "友情提示：您没有连接网络！");
		}
		// The listener and options are set before the client is started, which first happens in
		// onResume.
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		initLocationOption();
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main_fragment);
		socialService = UMServiceFactory.getUMSocialService(SHARE_APP_ID,
				RequestType.SOCIAL);

		preferences = context.getSharedPreferences("StartTime", Context.MODE_PRIVATE);
		launchCount = preferences.getInt("startTime", 0);
		if (launchCount < 3) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("startTime", launchCount + 1);
			editor.apply();
		}
		// initViews has to come first because selectTab writes to the tab image and text views.
		// fragmentManager must also be assigned before selectTab uses it.
		initViews();
		fragmentManager = getSupportFragmentManager();
		selectTab(OFFER_TAB);

		// Reuses the preferences field for a different file. The StartTime file is not read again
		// after this point.
		preferences = context.getSharedPreferences("UserToken", Context.MODE_PRIVATE);
		token = preferences.getString("token", null);

		if (token != null) {
			new Thread(new UserInfoTask(handler, token)).start();
		}
	}

	/**
	 * Returns a fresh task on each call; a TimerTask instance cannot be scheduled a second time.
	 */
	private TimerTask createPromptTask() {

		return new MainFragmentTimerTask(MainFragmentActivity.this);
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		mainLayout = (LinearLayout) findViewById(R.id.main_ll_view);
		offerLayout = findViewById(R.id.offer_layout);
		salonLayout = findViewById(R.id.salon_layout);
		hairWorksLayout = findViewById(R.id.hair_works_layout);
		homeLayout = findViewById(R.id.home_layout);
		matchLayout = findViewById(R.id.match_layout);
		offerImage = (ImageView) findViewById(R.id.offer_image);
		salonImage = (ImageView) findViewById(R.id.salon_image);
		hairWorksImage = (ImageView) findViewById(R.id.hair_works_image);
		homeImage = (ImageView) findViewById(R.id.home_image);
		matchImage = (ImageView) findViewById(R.id.match_image);
		offerText = (TextView) findViewById(R.id.offer_text);
		salonText = (TextView) findViewById(R.id.salon_text);
		hairWorksText = (TextView) findViewById(R.id.hair_works_text);
		homeText = (TextView) findViewById(R.id.home_text);
		matchText = (TextView) findViewById(R.id.match_text);

		// Uses the count read in onCreate, so onCreate must set launchCount before calling this.
		// When this branch is skipped, promptTask, promptTimer and promptBox stay null; onClick
		// and onDestroy check for that.
		if (launchCount < 3) {
			promptBox = (ImageView) findViewById(R.id.img_prompt_box_main_fragment);
			promptBox.setVisibility(View.VISIBLE);
			upAnimation = AnimationUtils.loadAnimation(this, R.anim.prompt_box_up_animation);
			downAnimation = AnimationUtils.loadAnimation(this, R.anim.prompt_box_down_animation);
			// The listener is attached to upAnimation only; downAnimation has none.
			upAnimation.setAnimationListener(new PromptAnimationListener(this));
			promptTask = createPromptTask();
			// A daemon timer whose task first runs after 1000 ms and then every 1000 ms until
			// cancelled.
			promptTimer = new Timer(true);
			promptTimer.schedule(promptTask, 1000, 1000);
		}

		offerLayout.setOnClickListener(this);
		salonLayout.setOnClickListener(this);
		hairWorksLayout.setOnClickListener(this);
		homeLayout.setOnClickListener(this);
		matchLayout.setOnClickListener(this);

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Every tab case warns when offline but still carries out its action.
		switch (v.getId()) {
		case R.id.offer_layout://限时特惠
			if (!NetworkUtil.isNetworkAvailable(MainFragmentActivity.this)) {
				ImageUtils.showToast(context, "友情提示：您没有连接网络！");
			}
			selectTab(OFFER_TAB);

			MobclickAgent.onEvent(context, "fram_xianshitehui");
			break;
		case R.id.salon_layout://精选沙龙		
			if (!NetworkUtil.isNetworkAvailable(MainFragmentActivity.this)) {
				ImageUtils.showToast(context, "友情提示：您没有连接网络！");
			}
			selectTab(SALON_TAB);

			MobclickAgent.onEvent(context, "fram_jingxuanshalong");
			break;
		case R.id.hair_works_layout://发型作品		
			if (!NetworkUtil.isNetworkAvailable(MainFragmentActivity.this)) {
				ImageUtils.showToast(context, "友情提示：您没有连接网络！");
			}
			selectTab(HAIR_WORKS_TAB);

			MobclickAgent.onEvent(context, "fram_faxingzuopin");
			break;
		case R.id.match_layout://智能推荐		
			if (!NetworkUtil.isNetworkAvailable(MainFragmentActivity.this)) {
				ImageUtils.showToast(context, "友情提示：您没有连接网络！");
			}
			// Posts an empty message with what 0 to the handler before leaving for the matching
			// screen.
			handler.obtainMessage(0).sendToTarget();
			Intent intent = new Intent();
			intent.setClass(context, IntelligentMatchingActivity.class);
			// promptTask is non-null only when the prompt was set up, which also guarantees that
			// promptTimer and promptBox exist here.
			if (promptTask != null) {
				promptTask.cancel();
				promptTimer.cancel();
				promptBox.setVisibility(View.GONE);
			}
			startActivity(intent);
			MobclickAgent.onEvent(context, "fram_zhinengpipei");
			break;
		case R.id.home_layout://我的主页	
			if (!NetworkUtil.isNetworkAvailable(MainFragmentActivity.this)) {
				ImageUtils.showToast(context, "友情提示：您没有连接网络！");
			}
			selectTab(2);//切换至我的主页
			MobclickAgent.onEvent(context, "fram_wodezhuye");
			break;
		default:
			break;
		}

	}

	/**
	 * 选择当前tab
	 */
	private void selectTab(int index) {
		// For selectTab(SALON_TAB) after the offer tab was shown: all tabs go grey, offerFragment
		// is hidden, salonFragment is null so it is added with tag "salon", and the transaction
		// commits.
		resetTabImages();// 先重置所有tab图片
		// When the activity is recreated, the FragmentManager restores fragments but these fields
		// start null. Looking them up by tag reattaches them, so they are shown rather than added
		// again.
		if (offerFragment == null)
			offerFragment = (HomeFragment) fragmentManager.findFragmentByTag("offer");
		if (salonFragment == null)
			salonFragment = (SalonFragment) fragmentManager.findFragmentByTag("salon");
		if (hairWorksFragment == null)
			hairWorksFragment = (HairWorksFragment) fragmentManager.findFragmentByTag("hairWorks");
		if (homeFragment == null)
			homeFragment = (HomeFragment2) fragmentManager.findFragmentByTag("home");
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding every existing fragment first leaves only the chosen one visible after the
		// commit.
		hideFragments(transaction);// 将当前显示的fragment设置为隐藏
		switch (index) {
		case OFFER_TAB:// 选择限时特惠
			offerImage.setImageResource(R.drawable.offer_selected);
			offerText.setTextColor(getResources().getColor(R.color.fragment_selected));
			if (offerFragment == null) {
				offerFragment = new HomeFragment();
				// The tag here must match the one in the findFragmentByTag lookup above, or a
				// restored fragment would be duplicated.
				transaction.add(R.id.content, offerFragment, "offer");
			} else {
				transaction.show(offerFragment);
			}
			break;
		case SALON_TAB:// 选择精选沙龙
			salonImage.setImageResource(R.drawable.salon_selected);
			salonText.setTextColor(getResources().getColor(R.color.fragment_selected));
			if (salonFragment == null) {
				salonFragment = new SalonFragment();
				transaction.add(R.id.content, salonFragment, "salon");
			} else {
				transaction.show(salonFragment);
			}
			break;

		case HAIR_WORKS_TAB:
			hairWorksImage.setImageResource(R.drawable.hair_works_select);
			hairWorksText.setTextColor(getResources().getColor(R.color.fragment_selected));
			if (hairWorksFragment == null) {
				hairWorksFragment = new HairWorksFragment();
				transaction.add(R.id.content, hairWorksFragment, "hairWorks");
			} else {
				transaction.show(hairWorksFragment);
			}
			break;
		case 2:////选择我的主页	
			homeImage.setImageResource(R.drawable.home_selected);
			homeText.setTextColor(getResources().getColor(R.color.fragment_selected));
			if (homeFragment == null) {
				homeFragment = new HomeFragment2();
				transaction.add(R.id.content, homeFragment, "home");
			} else {
				transaction.show(homeFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * 重置Tab图片以及文字提示
	 */
	private void resetTabImages() {
		// Greys the four fragment tabs only; the matching button's image and text are never
		// changed.
		offerImage.setImageResource(R.drawable.offer_unselected);
		offerText.setTextColor(Color.parseColor("#82858b"));
		salonImage.setImageResource(R.drawable.salon_unselected);
		salonText.setTextColor(Color.parseColor("#82858b"));
		homeImage.setImageResource(R.drawable.home_unselected);
		homeText.setTextColor(Color.parseColor("#82858b"));
		hairWorksImage.setImageResource(R.drawable.hair_works_no_select);
		hairWorksText.setTextColor(Color.parseColor("#82858b"));
	}

	/**
	 * 隐藏所有Fragment
	 * 
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (offerFragment != null) {
			transaction.hide(offerFragment);
		}
		if (salonFragment != null) {
			transaction.hide(salonFragment);
		}
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (hairWorksFragment != null) {
			transaction.hide(hairWorksFragment);
		}
	}

	/**
	 * 百度定位接受监听
	 */
	private class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null callback is ignored, leaving the previous GlobalState values in place.
			if (location != null) {
				StringBuilder sb = new StringBuilder(256);
				sb.append("time : ");
				sb.append(location.getTime());
				sb.append("\nerror code : ");
				sb.append(location.getLocType());
				sb.append("\nlatitude : ");
				sb.append(location.getLatitude());
				// Coordinates are stored as their String.valueOf text; the "999" comparison below
				// works on that text.
				GlobalState.setLatitude(String.valueOf(location.getLatitude()));
				sb.append("\nlontitude : ");
				sb.append(location.getLongitude());
				GlobalState.setLongitude(String.valueOf(location.getLongitude()));
				sb.append("\nradius : ");
				sb.append(location.getRadius());
				// GPS fixes add speed and satellite count; network fixes add the address string.
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					sb.append("\nspeed : ").append(location.getSpeed()).append("\nsatellite : ")
							.append(location.getSatelliteNumber());
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					sb.append("\naddr : ").append(location.getAddrStr());
				}
				// Once the stored latitude text is anything other than "999", the
				// scan interval widens from 10000 to 30000 ms. The options are rebuilt and
				// reapplied on every such fix, not just the first one.
				if (!GlobalState.getLatitude().equals("999")) {
					scanInterval = 30000;
					initLocationOption();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		/** SSO授权回调 */
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}
		// Result codes 2 and 6 both switch to the home tab and open MyOrderActivity; 6 also passes
		// isRefund as true. Any other code does nothing here.
		switch (resultCode) {//根据返回码打开我的订单
		case 2:
			selectTab(2);
			Intent orderIntent = new Intent(MainFragmentActivity.this, MyOrderActivity.class);
			startActivity(orderIntent);
			break;
		case 6:
			selectTab(2);
			orderIntent = new Intent(MainFragmentActivity.this, MyOrderActivity.class);
			orderIntent.putExtra("isRefund", true);
			startActivity(orderIntent);
			break;
		}
	}

	/***
	 * 获取当前位置
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Paired with stop in onPause, so location requests run only while the activity is in the
		// foreground.
		locationClient.start();// 开启位置监听服务
	}

	/**
	 * 创建加载动画弹窗
	 */
	final void showOpenCameraPopup() {
		// Builds a focusable full-screen popup whose image plays the loading frame animation.
		// Nothing here displays it; the window is only kept in the static popupWindow field.
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater.inflate(R.layout.match_opencarme_popup, null);
		popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setContentView(popupView);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupImage = (ImageView) popupView.findViewById(R.id.match_opencarme_popup_img);
		// The background must be set before the cast below, since getBackground returns the
		// drawable inflated from this animation-list resource.
		popupImage.setBackgroundResource(R.drawable.loading_animation_list);
		AnimationDrawable animationDrawable = (AnimationDrawable) popupImage.getBackground();
		animationDrawable.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		locationClient.stop();// 关闭位置监听服务
	}

	/**
	 * 当Activity被销毁时
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// promptTimer is null when the prompt was never set up, that is, from the fourth launch
		// onward.
		if (promptTimer != null) {
			promptTimer.cancel();
		}
		ImageUtils.resetCachedState();
		// Unregisters the listener before stopping the client. It is stopped only if it is still
		// running; it normally is not, because onPause already stopped it.
		locationClient.unRegisterLocationListener(locationListener);
		if (locationClient.isStarted()) {
			locationClient.stop();
		}
	}

	/**
	 * Builds a new option on each call and applies it to the client. Results use gcj02 coordinates
	 * and include address data, and requests repeat every scanInterval milliseconds.
	 */
	private void initLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 返回的定位结果使用gcj02坐标系
		option.setScanSpan(scanInterval);// 设置发起定位请求的间隔时间
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		locationClient.setLocOption(option);

	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {

			// For presses at 10000 ms and 11500 ms, the gap is 1500, so the second press finishes.
			// A press at 12500 ms instead gives 2500, which shows the toast again and resets the
			// timestamp.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {

				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

				lastBackPressTime = System.currentTimeMillis();
			} else {

				finish();
			}

			// The back key is consumed in both branches; all other keys go to the default
			// handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
