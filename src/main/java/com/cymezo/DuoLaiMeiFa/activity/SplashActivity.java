/*
 * Launch screen that starts a Baidu location request, warns when no network is available and
 * starts a SplashThread. LocationReceiver writes each fix to GlobalState as strings until onPause
 * unregisters the listener and stops the client. checkVersion seeds default region preferences
 * when they are missing. When the stored version differs from the built-in one, it records the new
 * version and may call scheduleReminder, which sets the same daily alarm that SettingActivity
 * toggles.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.broadcast.NotificationReceiver;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SplashActivity extends Activity{
	public LocationClient locationClient = null;
	/**
	 * Created in a field initializer, so the instance registered in onCreate is the same one
	 * onPause unregisters.
	 */
	public BDLocationListener locationListener = new LocationReceiver();
	private Context context;
	/**
	 * Bound to the looper of the constructing thread. Its messages are handled by SplashHandler.
	 */
	Handler handler=new Handler(new SplashHandler(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context = this;
		MobclickAgent.updateOnlineConfig(this);
		if(!NetworkUtil.isNetworkAvailable(this))
			ImageUtils.showToast(context, "友情提示：您没有连接网络！");
		// The client receives the application context. Options are applied by configureLocation
		// before start(), so the first request uses them.
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		configureLocation();
		locationClient.start();
		// SplashThread is given this activity, and its run method executes on a new thread, not
		// the main thread.
		new SplashThread(this).start();
	}
	
	/**
	 * Returns true only when the stored "Version" differs from the built-in name. This includes
	 * first launch, because a missing value reads as an empty string.
	 */
	final boolean checkVersion(){
		boolean isupdate=false;
		SharedPreferences share = getSharedPreferences("share", Context.MODE_PRIVATE);
		String data = share.getString("Version", "");
		
		SharedPreferences regionPrefs = getSharedPreferences("region", Context.MODE_PRIVATE);
		// Defaults are written only when "name_display" is absent, so values already saved are
		// never overwritten.
		if(regionPrefs.getString("name_display",  null)==null){
			String temp = GlobalState.districtNames;
			regionPrefs.edit().putString("name_display",  temp).apply();
			temp = GlobalState.districtCounts;
			regionPrefs.edit().putString("name_count",  temp).apply();
		}
		
		final String nowVersionName = "1.4.2";
		if(!data.equals(nowVersionName))
		{
			// The new name is stored first, so a later call returns false until the built-in name
			// changes.
			share.edit().putString("Version", nowVersionName).apply();
			SharedPreferences session = context.getSharedPreferences("UserToken", Context.MODE_PRIVATE);
			// Only users with a non-null token get the reminder. The isOpened flag, true by
			// default, is set to false when the alarm is scheduled, matching how SettingActivity
			// reads that flag.
			if(!(session.getString("token",null)==null)){
				SharedPreferences notificaiton = getApplicationContext().getSharedPreferences("Notification", Context.MODE_PRIVATE);
				if(notificaiton.getBoolean("isOpened",true)){
					notificaiton.edit().putBoolean("isOpened",false).apply();
					scheduleReminder();
				}
			}
			isupdate=true;
		}
		return isupdate;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed and does nothing.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 统计打开该页面的时间
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The client is started only in onCreate, so once paused here, location updates do not
		// resume for this activity.
		locationClient.unRegisterLocationListener(locationListener);
		locationClient.stop();
	}
	
	
	private void configureLocation(){
    	LocationClientOption locationOpt = new LocationClientOption();
    	locationOpt.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
    	// Fixes are returned in gcj02 coordinates, so the latitude and longitude saved to
    	// GlobalState use that coordinate type. Address lookup is also requested.
    	locationOpt.setCoorType("gcj02");
    	locationOpt.setScanSpan(10);
		locationOpt.setIsNeedAddress(true);	
		locationClient.setLocOption(locationOpt);
    	}

	
	private class LocationReceiver implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null results are ignored. Only latitude and longitude leave this method, through
			// GlobalState, and the other fields go only into the local buffer.
			if(location != null){
	        	StringBuffer sb = new StringBuffer(256);
	        	sb.append("time : ");
	        	sb.append(location.getTime());
	        	sb.append("\nerror code : ");
	        	sb.append(location.getLocType());
	        	sb.append("\nlatitude : ");
	        	sb.append(location.getLatitude());
	        	// Latitude and longitude are stored as strings.
	        	GlobalState.setLatitude(String.valueOf(location.getLatitude()));
	        	sb.append("\nlontitude : ");
	        	sb.append(location.getLongitude());
	        	GlobalState.setLongitude(String.valueOf(location.getLongitude()));
	        	sb.append("\nradius : ");
	        	sb.append(location.getRadius());
	        	// GPS fixes add speed and satellite count, and network fixes add the address
	        	// string. Other location types add neither.
	        	if (location.getLocType() == BDLocation.TypeGpsLocation){
	        		sb.append("\nspeed : ");
	        		sb.append(location.getSpeed());
	        		sb.append("\nsatellite : ");
	        		sb.append(location.getSatelliteNumber());
	        	} else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
	        		sb.append("\naddr : ");
	        		sb.append(location.getAddrStr());
	        		}
	        }
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * Uses the same scheduling as SettingActivity.enableReminder, but at 18:00. The base is now
	 * plus 10 s, and today's 18:00:00 is used unless it is before the base, in which case
	 * tomorrow's is used. At 20:00, for example, the first alarm is 18:00 the next day. On a parse
	 * failure it fires at the base, and it then repeats every 24 h.
	 */
	private void scheduleReminder(){
		AlarmManager alarmManager=(AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, 10);
		Date date=calendar.getTime();
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss",Locale.getDefault());
		String sysTimeStr = curFormater.format(date);
		Intent intent=new Intent(getApplicationContext(), NotificationReceiver.class);
		intent.setAction("android.intent.action.MY_BROADCAST");
		// Request code 0 with the same action and receiver makes this the PendingIntent that
		// SettingActivity.disableReminder cancels. setRepeating replaces any alarm already set for
		// it.
		PendingIntent reminderIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
    	String oneClock = sysTimeStr.substring(0,11)+" " +"18:00:00";
    	SimpleDateFormat formater = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss",Locale.getDefault());
    	long nextReminderTime = date.getTime();
    	try {
			Date d = formater.parse(oneClock);
			if(d.getTime()>=date.getTime())
				nextReminderTime = d.getTime();
			else
				nextReminderTime = d.getTime()+24*60*60*1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}

    	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextReminderTime, 24 * 60 * 60 * 1000, reminderIntent);

	}
	
}
