/*
 * Reports screen-on, screen-off and unlock events to one callback. startMonitoring stores the
 * callback, registers a broadcast receiver and then reports the current screen state at once, so
 * the caller learns the state without waiting for a change. Later broadcasts reach the callback
 * through the inner receiver, and stopMonitoring unregisters that same receiver instance.
 */
package com.cymezo.DuoLaiMeiFa.f;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class ScreenStateMonitor {

	private Context context;
	private ScreenStateReceiver screenStateReceiver;
	private ScreenStateCallback callback;

	public ScreenStateMonitor(Context context) {
		this.context = context;
		screenStateReceiver = new ScreenStateReceiver();
	}

	public void startMonitoring(ScreenStateCallback callback) {
		// Stored before the receiver is registered, so the first broadcast already has a callback
		// to call.
		this.callback = callback;
		registerReceiver();
		notifyScreenState();
	}

	private void notifyScreenState() {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if(pm.isScreenOn()) {
			if(callback != null) {
				callback.onScreenOn();
			}
		} else {
			if(callback != null) {
				callback.onScreenOff();
			}
		}
	}
	
	public void stopMonitoring() {
		try {
			context.unregisterReceiver(screenStateReceiver);
		} catch(IllegalArgumentException e) {
			// Unregistering a receiver that is not registered, as in a second stop or a stop
			// before start, is ignored; any other IllegalArgumentException is rethrown.
			if(!e.getMessage().contains("Receiver not registered")) {
				throw e;
			}
		}
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		context.registerReceiver(screenStateReceiver, filter);
	}

	private class ScreenStateReceiver extends BroadcastReceiver {

		private String lastAction = null;

		@Override
		public void onReceive(Context context, Intent intent) {

			lastAction = intent.getAction();
			
			if(Intent.ACTION_SCREEN_ON.equals(lastAction)) {
				callback.onScreenOn();
			} else if(Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
				callback.onScreenOff();
			} else if(Intent.ACTION_USER_PRESENT.equals(lastAction)) {
				callback.onUserPresent();
			}

		}

	}
	
	public interface ScreenStateCallback {
		public void onScreenOn();
		public void onScreenOff();
		public void onUserPresent();
	}

}
