/*
 * Settings screen whose rows run, on tap, a market listing, a Umeng update check, Umeng feedback,
 * sharing, the about page, a dialer, a host picker and a daily reminder toggle. onCreate loads the
 * "Notification" preferences and the AlarmManager, then initViews finds the views, hides two rows
 * and queues message 1 to the handler, and bindListeners routes all nine views to onClick. The
 * reminder toggle flips the "isOpened" flag and either schedules or cancels a daily broadcast to
 * NotificationReceiver. This is the same alarm that SplashActivity.scheduleReminder can set.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.broadcast.NotificationReceiver;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SettingActivity extends Activity implements View.OnClickListener {
	private ImageButton backButton;
	private RelativeLayout rateLayout,updateLayout,suggestionLayout,shareLayout,aboutLayout,cooperationLayout,changeHostLayout,notificationLayout;
	/**
	 * Holds the "Notification" preferences file. The "isOpened" key reads as true when it is
	 * absent.
	 */
	SharedPreferences notificationPrefs= null;
	private AlarmManager alarmManager = null;
	/**
	 * Rebuilt on every enable or disable. Each build yields a PendingIntent that matches the same
	 * alarm, because the intent and request code never change.
	 */
	private PendingIntent reminderIntent = null;
	private com.cymezo.DuoLaiMeiFa.util.ShareHelper shareHelper;
	Context activityContext;
	TextView notificationText;
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity. Its messages are handled by SettingHandlerCallback.
	 */
	private Handler handler=new Handler(new SettingHandlerCallback(this));
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		System.gc();
		// Uses the same file name that SplashActivity reads, so both activities share one isOpened
		// flag.
		notificationPrefs = getApplicationContext().getSharedPreferences("Notification", Context.MODE_PRIVATE);
		alarmManager=(AlarmManager) getSystemService(ALARM_SERVICE);
		activityContext = this;
		shareHelper=new com.cymezo.DuoLaiMeiFa.util.ShareHelper(this);
		initViews();
		bindListeners();
	}

	private void initViews(){
		backButton=(ImageButton) findViewById(R.id.Setting_top_back);
		rateLayout=(RelativeLayout) findViewById(R.id.Setting_center_rlRadted);
		updateLayout=(RelativeLayout) findViewById(R.id.Setting_center_rlUpdate);
		suggestionLayout=(RelativeLayout) findViewById(R.id.Setting_center_rlSuggestion);
		shareLayout=(RelativeLayout) findViewById(R.id.Setting_center_rlShare);
		aboutLayout=(RelativeLayout) findViewById(R.id.Setting_center_rlAbout);
		cooperationLayout=(RelativeLayout) findViewById(R.id.Setting_center_rlCooperation);
		changeHostLayout=(RelativeLayout) findViewById(R.id.Setting_center_rlchangehost);
		notificationLayout = (RelativeLayout) findViewById(R.id.Setting_center_rlnotification);
		notificationText = (TextView) findViewById(R.id.Setting_tv_notification);
		// Both rows are hidden, so their onClick branches cannot be reached by touch while GONE,
		// even though bindListeners still registers them.
		changeHostLayout.setVisibility(View.GONE);
		notificationLayout.setVisibility(View.GONE);
		// The message is queued, not handled now. SettingHandlerCallback receives message 1 only
		// after onCreate returns control to the looper.
		handler.obtainMessage(1).sendToTarget();	
	}
	
	
	private void bindListeners(){
		backButton.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		rateLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		suggestionLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		cooperationLayout.setOnClickListener(this);
		changeHostLayout.setOnClickListener(this);
		notificationLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Setting_top_back:
			finish();
			break;
		case R.id.Setting_center_rlRadted:
			// The resolveActivity check avoids calling startActivity when no app handles the
			// market URI, which would throw ActivityNotFoundException. A toast is shown instead.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (intent.resolveActivity(getPackageManager()) != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else
				ImageUtils.showToast(activityContext, "您的手机没有安装应用市场");
			break;	
		case R.id.Setting_center_rlUpdate:
			// Auto popup is turned off, so the check result reaches SettingUpdateListener. That
			// listener is registered before forceUpdate starts the check.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new SettingUpdateListener(this));
			UmengUpdateAgent.forceUpdate(activityContext);
			break;
		case R.id.Setting_center_rlSuggestion:
			FeedbackAgent agent = new FeedbackAgent(activityContext);
			agent.startFeedbackActivity();
			break;
		case R.id.Setting_center_rlShare:
			shareHelper.shareToFriend();
			break;
		case R.id.Setting_center_rlAbout:
			Intent about = new Intent();
			about.setClass(activityContext, com.cymezo.DuoLaiMeiFa.activity.AboutActivity.class);
			startActivity(about);
			break;
		case R.id.Setting_center_rlCooperation:
			// ACTION_DIAL only pre-fills the number. If no dialer exists, the exception is caught
			// and logged rather than ending the activity.
			Intent in = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:12345678900"));
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(in);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.Setting_center_rlchangehost:
			showHostDialog();
			break;
		case R.id.Setting_center_rlnotification:
			// Acts only when a token exists. A stored true, which is also the default, schedules
			// the alarm and stores false. A stored false cancels it and stores true. The row label
			// is set to the opposite action.
			if(isLoggedIn())
			{	
				if(notificationPrefs.getBoolean("isOpened",true))
				{
					notificationText.setText("关闭签到提醒");
					notificationPrefs.edit().putBoolean("isOpened",false).apply();
					enableReminder();
				}
				else
				{
					notificationText.setText("开启签到提醒");
					notificationPrefs.edit().putBoolean("isOpened",true).apply();
					disableReminder();
				}
			}
			else
			{
				ImageUtils.showReusableToast(activityContext,"你还没有登录，请登录后再试！");
			}
		default:
			break;
		}
	}
	
	
	
	/**
	 * Counts as logged in when the "UserToken" preferences hold a non-null "token".
	 */
	final boolean isLoggedIn(){
		SharedPreferences share = getSharedPreferences("UserToken", Context.MODE_PRIVATE);
		return (share.getString("token",null)!=null);
	}
	
	private void showHostDialog(){
		// The array goes to SettingChoiceListener so the picked index can be mapped back to its
		// entry. The last entry is "other".
		final CharSequence[] items = {"https://www.salon.example:8080/",
				"http://192.168.1.223:8080/",
				"http://192.168.1.253:8080/",
				"http://192.168.1.105:8080/",
				"other"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Pick a host");
		builder.setItems(items, new SettingChoiceListener(this,items));
		AlertDialog alert = builder.create();	
		alert.show();
		
	}
	
	
	/**
	 * Uses a base time of now plus 10 s and takes the date from it, adding 14:00:00. If that time
	 * is at or after the base it is used, otherwise one day is added. At 15:30 the first alarm is
	 * 14:00 tomorrow. At 13:59:55 the base of 14:00:05 is already past 14:00, so the alarm is also
	 * tomorrow.
	 */
	private void enableReminder(){
		ImageUtils.showReusableToast(activityContext, "已开启签到提醒");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, 10);
		Date date=calendar.getTime();
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss",Locale.getDefault());
		String sysTimeStr = curFormater.format(date);
		Intent intent=new Intent(getApplicationContext(), NotificationReceiver.class);
		intent.setAction("android.intent.action.MY_BROADCAST");
		// Request code 0, flags 0, this action and this receiver give the same PendingIntent that
		// disableReminder and SplashActivity.scheduleReminder use. setRepeating therefore replaces
		// any alarm already set for it.
		reminderIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
    	// substring(0,11) keeps the date part of the pattern, yyyy年MM月dd日, which is 4+1+2+1+2+1
    	// characters long.
    	String oneClock = sysTimeStr.substring(0,11)+" " +"14:00:00";
    	SimpleDateFormat formater = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss",Locale.getDefault());
    	long nextReminderTime = date.getTime();
    	try {
			Date d = formater.parse(oneClock);
			if(d.getTime()>=date.getTime())
				nextReminderTime = d.getTime();
			else
				nextReminderTime = d.getTime()+24*60*60*1000;
		} catch (ParseException e) {
			// On a parse failure, nextReminderTime stays at the base, so the first alarm fires
			// about 10 s from now.
			e.printStackTrace();
		}

    	// Repeats every 86,400,000 ms, which is one day.
    	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextReminderTime, 24 * 60 * 60 * 1000, reminderIntent);
	}
	
	/**
	 * Rebuilds an intent with the same action and component, so filterEquals matches it. cancel
	 * therefore removes the alarm set by either activity.
	 */
	private void disableReminder(){
		ImageUtils.showReusableToast(activityContext, "已关闭签到提醒");
		Intent intent=new Intent(getApplicationContext(), NotificationReceiver.class);
		intent.setAction("android.intent.action.MY_BROADCAST");
		reminderIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
		alarmManager.cancel(reminderIntent);	
	}
	
	/**
	 * 统计打开该页面的时间
	 */
	protected void onResume() {
		super.onResume();
		// Umeng page timing relies on this call being paired with MobclickAgent.onPause in
		// onPause.
		MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Swaps in the null_view layout before super.onDestroy, which detaches the original view
		// tree from the window first.
		setContentView(R.layout.null_view);
		super.onDestroy();
		System.gc();
	}

}
