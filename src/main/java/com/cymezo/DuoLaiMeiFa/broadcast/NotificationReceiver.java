/*
 * Builds and posts the reminder notification each time the broadcast arrives; tapping it opens
 * SplashActivity and dismisses it. On API 26 and later it first creates the channel, which a
 * notification needs there to show; creating it again keeps the existing channel.
 */
package com.cymezo.DuoLaiMeiFa.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.activity.SplashActivity;

/** Receives the daily reminder alarm ("android.intent.action.MY_BROADCAST") and shows the check-in notification. */
public class NotificationReceiver extends BroadcastReceiver {

	/**
	 * The same id every time, so a new reminder replaces the previous one instead of stacking.
	 */
	public static final int NOTIFICATION_ID = 1;
	static final String CHANNEL_ID = "reminder";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "签到提醒", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL_ID);
		}
		// The PendingIntent is marked immutable, which Android 12 and later require.
		Intent open = new Intent(context, SplashActivity.class);
		builder.setSmallIcon(R.drawable.logo_human)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText("签到提醒：今天还没有签到")
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
