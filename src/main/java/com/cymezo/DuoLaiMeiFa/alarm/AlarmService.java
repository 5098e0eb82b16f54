/*
 * Keeps this service relaunching itself every minute and fires a daily 18:00 broadcast to
 * NotificationReceiver, both through AlarmManager. onCreate registers both repeating alarms. Each
 * minute the alarm delivers onStartCommand, which reads the stored token. Without a token it sets
 * the "isOpened" flag and cancels both alarms; with one it returns START_STICKY. cancelAlarms and
 * onDestroy rebuild matching PendingIntents so AlarmManager.cancel removes the alarms set in
 * onCreate.
 */
package com.cymezo.DuoLaiMeiFa.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.cymezo.DuoLaiMeiFa.broadcast.NotificationReceiver;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.umeng.socialize.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 定时重复启动自身，并每天定时发送通知广播的服务
 */

public class AlarmService extends Service {
	private AlarmManager alarmManager = null;
	private PendingIntent serviceIntent = null;
	private PendingIntent broadcastIntent = null;
	@Override
	public void onCreate() {
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 设置每分钟重复启动本服务的定时任务
		Intent i = new Intent(getApplicationContext(), AlarmService.class);
		// Request code 0 and flags 0 here must match the PendingIntent built in cancelAlarms, or
		// cancel will not find this alarm.
		serviceIntent = PendingIntent.getService(getApplicationContext(), 0, i, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The first self-start comes 10 seconds from now and then repeats every 60,000 ms; this
		// shifted time also serves below as "now".
		calendar.add(Calendar.SECOND, 10);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60, serviceIntent);
		ImageUtils.showReusableToast(getApplicationContext(), "服务被创建！");
		
		// 设置定时发送广播的服务
		java.util.Date nowDate = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
		String strNow = sdf.format(nowDate);// 当前时间加10秒
		Log.e("service", "现在时间:" + strNow);
		Intent alarmIntent = new Intent(getApplicationContext(), NotificationReceiver.class);
		alarmIntent.setAction("android.intent.action.MY_BROADCAST");
		broadcastIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, 0);
		// 组装一个当天下午6点的Date
		String str2 = strNow.substring(0, 11);
		Log.e("service", "str2=" + str2);
		str2 += " 18:00:00";
		java.util.Date next18 = null;
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
		// This is the fallback start time, now plus 10 seconds.
		long startTime = nowDate.getTime();
		try {
			// Parsing gives today at 18:00; if that is already past, the first broadcast moves to
			// the next day; on a failed parse the start stays at now plus 10 seconds.
			next18 = sdf2.parse(str2);
			startTime = next18.getTime();
			// Example: at 19:30, today's 18:00 is already past, so 86,400,000 ms is added and the
			// first broadcast is tomorrow at 18:00.
			if (startTime <= System.currentTimeMillis()) startTime += 1000L * 60 * 60 * 24;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The broadcast then repeats every 86,400,000 ms, one day.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, 1000 * 60 * 60 * 24, broadcastIntent);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ImageUtils.showReusableToast(getApplicationContext(), "Service CallBack Success !");
		SharedPreferences msharedPreferences = getApplicationContext().getSharedPreferences("Notification", 0);
		if (!isLoggedIn()) {
			// 未登录则取消所有定时任务
			msharedPreferences.edit().putBoolean("isOpened", true).apply();
			cancelAlarms();
		} else {
			// START_STICKY asks the system to recreate the service if it is killed; the logged-out
			// branch returns the superclass default instead.
			return START_STICKY;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 
	 * 判断现在是否在2015年11月1日前
	 */
	public static boolean isBeforeDeadline() {
		Calendar c = Calendar.getInstance();
		java.util.Date nowDate = c.getTime();
		java.util.Date deadline = c.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
		try {
			// If parsing fails, deadline stays equal to nowDate, so the comparison below returns
			// false.
			deadline = sdf.parse("2015年11月1日 00:00:00");// 截止时间
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (nowDate.getTime() < deadline.getTime())
			return true;
		else
			return false;

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private boolean isLoggedIn() {
		Log.e("alarmservice", "checklogin");
		SharedPreferences preferences = getSharedPreferences("UserToken", MODE_PRIVATE);
		String token = preferences.getString("token", null);
		// Only a missing token counts as logged out.
		return (token != null);
	}

	@Override
	public void onDestroy() {
		Log.e("service", "关闭service");
		SharedPreferences msharedPreferences = getApplicationContext().getSharedPreferences("Notification", 0);
		// A missing key reads as true, so alarms are cancelled unless the flag was stored as
		// false.
		boolean isopen = msharedPreferences.getBoolean("isOpened", true);
		// 标记为开启时，取消定时任务
		if (isopen) cancelAlarms();
		super.onDestroy();
	}
	private void cancelAlarms() {
		// The manager is fetched again here, so this method does not depend on the fields that
		// onCreate set.
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// cancel 定时任务
		Intent i = new Intent(getApplicationContext(), AlarmService.class);
		serviceIntent = PendingIntent.getService(getApplicationContext(), 0, i, 0);
		alarmManager.cancel(serviceIntent);
		// 取消定时发送的广播
		Intent alarmIntent = new Intent(getApplicationContext(), NotificationReceiver.class);

		alarmIntent.setAction("android.intent.action.MY_BROADCAST");
		broadcastIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, 0);

		alarmManager.cancel(broadcastIntent);
	}

}
