/*
 * Drives the account side of the app from end to end under Robolectric. Each test builds real
 * activities, clicks their views, and checks SharedPreferences, GlobalState, toasts, dialogs,
 * alarms and started intents, with a local server started before every test. logIn is the shared
 * entry point: it sets the QQ uid system property, clicks the QQ row and waits for the login
 * screen to finish, which leaves a stored token. Most tests then build each next screen from the
 * intent the previous screen fired, using tap and start, so every step checks navigation as well
 * as content.
 */
package com.cymezo.DuoLaiMeiFa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.activity.AboutActivity;
import com.cymezo.DuoLaiMeiFa.activity.CodeUseRuleActivity;
import com.cymezo.DuoLaiMeiFa.activity.DetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.GuideActivity;
import com.cymezo.DuoLaiMeiFa.activity.HairsCollectActivity;
import com.cymezo.DuoLaiMeiFa.activity.LoginActivity;
import com.cymezo.DuoLaiMeiFa.activity.MainFragmentActivity;
import com.cymezo.DuoLaiMeiFa.activity.MyCashCouponActivity;
import com.cymezo.DuoLaiMeiFa.activity.MyInvitationCodeActivity;
import com.cymezo.DuoLaiMeiFa.activity.MyOrderActivity;
import com.cymezo.DuoLaiMeiFa.activity.RequestCodeActivity;
import com.cymezo.DuoLaiMeiFa.activity.SalonDetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.SettingActivity;
import com.cymezo.DuoLaiMeiFa.activity.StaffDetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.WorksCollectActivity;
import com.cymezo.DuoLaiMeiFa.activity.ModifyInformationActivity;
import com.cymezo.DuoLaiMeiFa.activity.SplashActivity;
import com.cymezo.DuoLaiMeiFa.activity.UserActivity;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.umeng.fb.ConversationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() {
		// The server is started before anything else so every screen built in the test has
		// something to call. GlobalState is reached statically, so a profile cached by an earlier
		// test would otherwise carry over; setConfig(null) drops it.
		TestSupport.startServer();
		GlobalState.setConfig(null);
	}

	@After
	public void tearDown() {
		// These four are the only properties the tests set. Clearing them keeps a QQ or Weibo
		// identity from one test out of the next.
		for (String p : new String[] {"umeng.login.qq.uid", "umeng.login.weixin.uid", "weibo.uid", "weibo.token"}) {
			System.clearProperty(p);
		}
	}

	/**
	 * Opens the app's private preferences file of that name, the same file the activities read and
	 * write.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Logs in as the seed's customer 1 the way the user does: QQ on the login screen. */
	private static ActivityController<LoginActivity> logIn() {
		// The uid is set before the screen is built and clicked, so the QQ sign-in path has an
		// identity to use.
		System.setProperty("umeng.login.qq.uid", "qq-uid-1");
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		final LoginActivity login = screen.get();
		login.findViewById(R.id.RlQQLogin).performClick();
		// The sign-in completes asynchronously, so waitFor polls until the screen finishes; the
		// asserts that follow rely on it having finished.
		assertTrue(TestSupport.waitFor(login::isFinishing));
		return screen;
	}

	private static <T extends Activity> T start(Intent intent, Class<T> type) {
		// Checks that the intent really targets the expected screen before building it, so a wrong
		// navigation fails here and not in a later, confusing assertion.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, so the returned screen is ready for clicks.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void loginWithQqStoresTheTokenLoadsTheProfileAndReturns() {
		ActivityController<LoginActivity> screen = logIn();
		LoginActivity login = screen.get();
		// 3 is the result code the login screen returns on success. Other tests feed the same
		// value back through receiveResult.
		assertEquals(3, shadowOf(login).getResultCode());
		assertEquals("seed-token-1", prefs("UserToken").getString("token", null));
		assertEquals("QQ", prefs("UserToken").getString("site", null));
		assertEquals("小美", GlobalState.getConfig().getSubject());

		// the 18:00 reminder set on closing is past its 2015-11-01 deadline: it stays unset
		screen.pause().stop().destroy();
		assertFalse(prefs("Notification").getBoolean("isOpened", true));
		assertTrue(shadowOf((AlarmManager) login.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
		// with a stored token the login screen closes at once
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(3, shadowOf(again).getResultCode());
	}

	@Test
	public void aCancelledSignInOrNoNetworkLeavesTheUserLoggedOut() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// WeChat is clicked with no sign-in property set. A progress dialog shows, and idling the
		// main looper lets the cancelled sign-in dismiss it without a toast message.
		login.findViewById(R.id.RlWechatLogin).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", ShadowToast.getTextOfLatestToast());

		System.setProperty("umeng.login.qq.uid", "qq-uid-1");
		// A null active network makes the app's connectivity check fail. The QQ click then stops
		// at the network toast, the screen stays open and no token is stored.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login.findViewById(R.id.RlQQLogin).performClick();
		assertEquals("请检查您的网络！", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		assertNull(prefs("UserToken").getString("token", null));
	}

	@Test
	public void profileEditsAreSavedOnTheServerAndLogoutClearsTheSession() {
		logIn();
		// Kept as a controller so that pause and resume can later make the screen reload the name.
		ActivityController<UserActivity> screen = Robolectric.buildActivity(UserActivity.class).setup();
		final UserActivity user = screen.get();
		TextView name = (TextView) user.findViewById(R.id.tvUserNameUser);
		assertEquals("小美", name.getText().toString());
		assertEquals(user.getString(R.string.activated), ((Button) user.findViewById(R.id.btn_activtion)).getText().toString());

		// name
		user.findViewById(R.id.PayActivity_rlUserNameUser).performClick();
		// nextStarted takes the intent the row click fired, and start builds the edit screen from
		// it, as the system would.
		final ModifyInformationActivity edit = start(TestSupport.nextStarted(user), ModifyInformationActivity.class);
		EditText input = (EditText) edit.findViewById(R.id.ETInfo);
		assertEquals("小美", input.getText().toString());
		input.setText("小丽");
		edit.findViewById(R.id.btnOKModity).performClick();
		assertTrue(TestSupport.waitFor(edit::isFinishing));
		// Pausing and resuming the profile screen reloads it. Idling the looper then lets the new
		// name reach the text view.
		screen.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("小丽", name.getText().toString());

		// phone: checked before it is sent
		user.findViewById(R.id.rlUserPhoneUser).performClick();
		final ModifyInformationActivity phone = start(TestSupport.nextStarted(user), ModifyInformationActivity.class);
		input = (EditText) phone.findViewById(R.id.ETInfo);
		// Two inputs are rejected: five digits, and eleven characters with a letter in them. Both
		// give the mainland mobile toast and leave the screen open.
		input.setText("12345");
		phone.findViewById(R.id.btnOKModity).performClick();
		assertEquals("请输入中国大陆手机号！", ShadowToast.getTextOfLatestToast());
		assertFalse(phone.isFinishing());
		input.setText("0a123456789");
		// Clears the earlier toast, so the next assertion sees a new toast and not the leftover
		// one.
		ShadowToast.reset();
		phone.findViewById(R.id.btnOKModity).performClick();
		assertEquals("请输入中国大陆手机号！", ShadowToast.getTextOfLatestToast());
		// An 11-digit number is accepted, closes the screen and is saved as the config's receiver.
		input.setText("13912345678");
		phone.findViewById(R.id.btnOKModity).performClick();
		assertTrue(TestSupport.waitFor(phone::isFinishing));
		assertEquals("13912345678", GlobalState.getConfig().getReceiver());

		// gender through the popup
		user.findViewById(R.id.rlUserGenderUser).performClick();
		// Gender is chosen in a PopupWindow and not on a new screen, so the window is fetched from
		// the application's shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btnMale).performClick();
		// The popup closes only after the server call returns, so the test waits for that before
		// reading the saved value.
		assertTrue(TestSupport.waitFor(() -> !popup.isShowing()));
		assertEquals("male", GlobalState.getConfig().getSender());

		// logout
		user.findViewById(R.id.btnLogoutUser).performClick();
		// Logout finishes the screen at once and clears both the stored token and GlobalState. A
		// fresh main screen then shows the logged-out label.
		assertTrue(user.isFinishing());
		assertNull(prefs("UserToken").getString("token", null));
		assertNull(GlobalState.getConfig());
		assertEquals("点我登录", ((TextView) myPage().findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void theDailyReminderFromTheSplashShowsTheNotificationAndLogoutCancelsIt() {
		logIn();
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);

		// Building the splash screen is what schedules the daily reminder. The intent the splash
		// screen starts is taken off the queue and not checked.
		TestSupport.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// 24 * 3600 * 1000 = 86,400,000 ms, one day, written as a long to match the long interval.
		assertEquals(24 * 3600 * 1000L, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
		// Firing the alarm by hand delivers its PendingIntent. After idling, exactly one
		// notification has been posted.
		shadowOf(alarms).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		user.findViewById(R.id.btnLogoutUser).performClick();
		// Logout cancels the reminder alarm and sets the isOpened flag to true. The false default
		// makes that second assert fail if the flag was never written.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertTrue(prefs("Notification").getBoolean("isOpened", false));
	}

	/** The main screen with its "my page" tab chosen. */
	private static MainFragmentActivity myPage() {
		// Each call builds a fresh main screen, so it shows the login state as it is now.
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// home_layout is the tab that shows the user's page. Idling lets the fragment switch
		// finish before views are looked up.
		main.findViewById(R.id.home_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * Clicks the view and returns the next intent the screen started, for a navigation check.
	 */
	private static Intent tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return TestSupport.nextStarted(screen);
	}

	@Test
	public void myPageShowsTheUserAndEachRowOpensItsScreen() {
		MainFragmentActivity main = myPage();
		assertEquals("点我登录", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
		// When logged out, the user row opens the login screen and not the profile.
		assertEquals(LoginActivity.class.getName(), tap(main, R.id.llUserHome).getComponent().getClassName());

		logIn();
		main = myPage();
		final TextView name = (TextView) main.findViewById(R.id.user_name);
		final View cutter = main.findViewById(R.id.ll_cutter);
		final TextView state = (TextView) main.findViewById(R.id.activation_state);
		// The name and the cutter row are filled in only once the profile arrives, so both are
		// awaited in one condition.
		assertTrue(TestSupport.waitFor(() -> name.getText().toString().equals("小美") && cutter.getVisibility() == View.VISIBLE));
		assertEquals("已激活", state.getText().toString());
		// the first-order hint's check ended on 2015-01-31: it stays hidden
		assertEquals(View.GONE, main.findViewById(R.id.Home_text_firstOrder).getVisibility());
		// rows and screens are parallel arrays, and row i must open screens[i]. Keep both the same
		// length and in the same order.
		int[] rows = {R.id.llUserHome, R.id.llCouponsHome, R.id.llHairStyleHome, R.id.ll_workHome, R.id.rl_invitation_code,
				R.id.rl_cash_coupon_code, R.id.ll_cutter, R.id.llSettingHome};
		Class<?>[] screens = {UserActivity.class, MyOrderActivity.class, HairsCollectActivity.class, WorksCollectActivity.class,
				MyInvitationCodeActivity.class, MyCashCouponActivity.class, StaffDetailActivity.class, SettingActivity.class};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), tap(main, rows[i]).getComponent().getClassName());
		}
		// The phone row fires a dial intent and not a screen.
		Intent dial = tap(main, R.id.llPhoneHome);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:000-0000-0000", dial.getDataString());
	}

	@Test
	public void weiboLoginOfAnInactiveUserShowsNotActivatedOnMyPage() {
		// Both Weibo properties must be set before the login click. wb-uid-3 is a seed user the
		// test expects to be inactive.
		System.setProperty("weibo.uid", "wb-uid-3");
		System.setProperty("weibo.token", "wb-token");
		// Kept as a controller so it can be resumed after the login screen finishes.
		ActivityController<MainFragmentActivity> back = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		MainFragmentActivity main = back.get();
		main.findViewById(R.id.home_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final LoginActivity login = start(tap(main, R.id.llUserHome), LoginActivity.class);
		login.findViewById(R.id.RlWeiboLogin).performClick();
		assertTrue(TestSupport.waitFor(login::isFinishing));
		assertEquals("Weibo", prefs("UserToken").getString("site", null));
		assertEquals("wb-uid-3", prefs("com_weibo_sdk_android").getString("uid", null));

		// Resuming the main screen after the login makes it load the new user's profile.
		back.pause().resume();
		final TextView name = (TextView) main.findViewById(R.id.user_name);
		assertTrue(TestSupport.waitFor(() -> name.getText().toString().equals("新用户")));
		assertEquals("未激活", ((TextView) main.findViewById(R.id.activation_state)).getText().toString());
		// An inactive user does not see the cutter row.
		assertEquals(View.GONE, main.findViewById(R.id.ll_cutter).getVisibility());

		// activation from the profile with a friend's invitation code
		UserActivity user = start(tap(main, R.id.llUserHome), UserActivity.class);
		Intent ask = tap(user, R.id.btn_activtion);
		final RequestCodeActivity request = start(ask, RequestCodeActivity.class);
		((EditText) request.findViewById(R.id.Request_Code_Center_top_et_code)).setText("INVITE01");
		request.findViewById(R.id.Request_Code_Center_btn_Verification).performClick();
		assertTrue(TestSupport.waitFor(request::isFinishing));
		// Delivers the request screen's own result code and intent back to the profile screen, as
		// the system would after it finishes.
		shadowOf(user).receiveResult(ask, shadowOf(request).getResultCode(), shadowOf(request).getResultIntent());
		assertEquals("恭喜你获得了一张通用现金券，去“我的主页”查看吧~", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog));
	}

	/**
	 * Reads the text of a TextView inside a row or a dialog's decor view.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void cashCouponsListRedeemACodeAndOpenWhatItIsFor() {
		logIn();
		MyCashCouponActivity screen = start(tap(myPage(), R.id.rl_cash_coupon_code), MyCashCouponActivity.class);
		final ListView list = (ListView) screen.findViewById(R.id.MyCashCoupon_center_list);
		// Waiting for six rows makes sure the server list has arrived. Indices 1, 3 and 4 below
		// follow that seed order.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 6));
		// getView with a null convertView builds a fresh row, so what it shows does not depend on
		// what is on screen.
		View used = list.getAdapter().getView(3, null, list);
		assertEquals("已\n使\n用", text(used, R.id.new_cash_coupon_tv_state));
		assertEquals("×2", text(used, R.id.new_cash_coupon_tv_multiple));
		View cut = list.getAdapter().getView(1, null, list);
		assertEquals("未\n使\n用", text(cut, R.id.new_cash_coupon_tv_state));
		assertEquals("满40.0减15.0", text(cut, R.id.new_cash_coupon_rl_teshu_tv_price));
		assertEquals("已\n冻\n结", text(list.getAdapter().getView(4, null, list), R.id.new_cash_coupon_tv_state));

		EditText code = (EditText) screen.findViewById(R.id.etGetCoupons_MyCash_Coupon);
		View redeem = screen.findViewById(R.id.btnGetCoupons_MyCash_Coupon);
		redeem.performClick();
		// An empty code is rejected locally with a toast.
		assertEquals("请输入现金券兑换码后再重试！", ShadowToast.getTextOfLatestToast());
		code.setText("NOSUCHCODE");
		redeem.performClick();
		assertTrue(TestSupport.waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast())));
		code.setText("WASH8");
		redeem.performClick();
		// A valid code adds a seventh row at index 6, which the item click below uses.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 7));
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您获得了一张现金券", text(done.getWindow().getDecorView(), R.id.tv_dialog));
		// The success dialog is closed first, so that the dialog opened by the item click is the
		// latest one.
		done.findViewById(R.id.dialog_button_ok).performClick();

		// a coupon for one salon's item opens the item, one for a salon opens the salon
		list.performItemClick(null, 6, 6);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_share).performClick();
		Intent item = TestSupport.nextStarted(screen);
		assertEquals(DetailActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("1", item.getStringExtra("itemID"));
		assertEquals(2, item.getIntExtra("validity", 0));
		// Row 2 is a salon coupon and opens the salon instead.
		list.performItemClick(null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_share).performClick();
		Intent salon = TestSupport.nextStarted(screen);
		assertEquals(SalonDetailActivity.class.getName(), salon.getComponent().getClassName());
		assertEquals("1", salon.getStringExtra("salonID"));

		CodeUseRuleActivity rules = start(tap(screen, R.id.MyCashCoupon_top_rule), CodeUseRuleActivity.class);
		WebView page = (WebView) rules.findViewById(R.id.CodeUseRule_center_wv_rule);
		// The rules page loads its HTML through loadDataWithBaseURL, so the shadow's last call
		// holds the text.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("现金券"));
	}

	@Test
	public void invitationCodesCopyShareAndTheUsedOne() {
		logIn();
		MyInvitationCodeActivity screen = start(tap(myPage(), R.id.rl_invitation_code), MyInvitationCodeActivity.class);
		final ListView list = (ListView) screen.findViewById(R.id.MyInvitation_center_list);
		// The seed holds three codes, and the last of them has been used.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 3));
		assertEquals("已使用", text(list.getAdapter().getView(2, null, list), R.id.tv_invitation_code_state));

		// Row 0, copy: the clipboard holds the share sentence with the code, and a toast confirms.
		list.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.Invitation_popup_btn_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("我的多来美发邀请码：INVITE01，快来多来美发体验吧！", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("邀请码已复制到剪贴板", ShadowToast.getTextOfLatestToast());

		// Row 1, share: the result toast appears only after idling.
		list.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.Invitation_popup_btn_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());

		// Clicking the used code at row 2 gives only a toast.
		list.performItemClick(null, 2, 2);
		assertEquals("邀请码已经被使用了！", ShadowToast.getTextOfLatestToast());

		CodeUseRuleActivity rules = start(tap(screen, R.id.MyInvitation_top_rule), CodeUseRuleActivity.class);
		WebView page = (WebView) rules.findViewById(R.id.CodeUseRule_center_wv_rule);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("邀请码"));
	}

	@Test
	public void settingsRowsDoTheirWorkAndTheHiddenRowsStayHidden() {
		SettingActivity settings = start(tap(myPage(), R.id.llSettingHome), SettingActivity.class);
		// Both rows are in the layout but hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.Setting_center_rlchangehost).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.Setting_center_rlnotification).getVisibility());

		settings.findViewById(R.id.Setting_center_rlRadted).performClick();
		// No market app is installed under Robolectric, so the rating row falls back to a toast.
		assertEquals("您的手机没有安装应用市场", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.Setting_center_rlUpdate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您的版本已经是最新的了", ShadowToast.getTextOfLatestToast());
		start(tap(settings, R.id.Setting_center_rlSuggestion), ConversationActivity.class);
		settings.findViewById(R.id.Setting_center_rlShare).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		Intent dial = tap(settings, R.id.Setting_center_rlCooperation);
		assertEquals("tel:12345678900", dial.getDataString());
		start(tap(settings, R.id.Setting_center_rlAbout), AboutActivity.class);
	}

	@Test
	public void aboutReplaysTheGuideCopiesTheWechatIdAndShowsTheAchievements() {
		logIn();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		GuideActivity guide = start(tap(about, R.id.About_rl_welcome), GuideActivity.class);
		// The replayed guide has five pages.
		assertEquals(5, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());

		about.findViewById(R.id.About_rl_weixin).performClick();
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("example_wechat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("微信号已复制到剪贴板", ShadowToast.getTextOfLatestToast());
		// A long click swaps the version row's text for a different string.
		about.findViewById(R.id.About_rl_version).performLongClick();
		assertEquals("2015-11-20T06:23Z", ((TextView) about.findViewById(R.id.About_Version)).getText().toString());
		assertEquals("tel:0000-12345678", tap(about, R.id.About_rl_Phone).getDataString());

		View image = about.findViewById(R.id.about_center_img);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Eighteen taps on the image change nothing, because the latest alert dialog is still the
		// one from before; the nineteenth opens the prompt.
		for (int i = 0; i < 18; i++) {
			image.performClick();
		}
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		image.performClick();
		final AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button starts the request. A progress dialog shows first, so the wait below
		// skips both it and the prompt.
		asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// the progress dialog first, then the achievements once the server has answered
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != asked
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		assertEquals("1.真是很无聊的呢(:3▓▒\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void anExpiredTokenOnMyPageLogsTheUserOut() {
		// A token is stored directly, with no login. The server rejects it when the user page
		// loads, and the app clears it.
		prefs("UserToken").edit().putString("token", "expired").apply();
		final TextView name = (TextView) myPage().findViewById(R.id.user_name);
		assertTrue(TestSupport.waitFor(() -> prefs("UserToken").getString("token", null) == null));
		assertEquals("点我登录", name.getText().toString());
	}

	@Test
	public void couponsAndInvitationCodesAskForLoginAndCloseWithoutIt() {
		// Both screens behave alike without a token: a toast, then the login screen started for a
		// result. When that result comes back and there is still no token, the screen finishes.
		for (Class<? extends Activity> type : Arrays.asList(MyCashCouponActivity.class, MyInvitationCodeActivity.class)) {
			Activity screen = Robolectric.buildActivity(type).setup().get();
			assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
			ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
			shadowOf(screen).receiveResult(login.intent, 3, new Intent());
			assertTrue(screen.isFinishing());
		}
	}
}
