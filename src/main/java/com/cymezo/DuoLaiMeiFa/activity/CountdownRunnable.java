/*
 * Runs a countdown off the UI thread: once per second it formats the DetailActivity's
 * countdownSeconds as HH:MM:SS and posts it to the activity's handler as a what=5 message. It then
 * decrements the shared counter, and stops once keepCountdown is cleared or the counter drops
 * below zero.
 */
package com.cymezo.DuoLaiMeiFa.activity;

//倒计时的线程
class CountdownRunnable implements Runnable {
	
	final DetailActivity activity;
	
	CountdownRunnable(DetailActivity dlmfa) {
		activity = dlmfa;
	}

	public void run() {
		while (activity.keepCountdown && activity.countdownSeconds >= 0) {
			int hour = activity.countdownSeconds / 3600;
			int minute = activity.countdownSeconds % 3600 / 60;
			// With 3725 seconds left, hour is 1, minute 2 and second 5, so the text sent is
			// "01:02:05"; each part is zero-padded to two digits.
			int second = activity.countdownSeconds % 3600 % 60;
			
			String countdown = (hour < 10 ? "0" + hour : "" + hour) + ":" +
					(minute < 10 ? "0" + minute : "" + minute) + ":" +
					(second < 10 ? "0" + second : "" + second);
			activity.handler.obtainMessage(5, countdown).sendToTarget();
			try {
				Thread.sleep(1000);
				// If the sleep is interrupted, the decrement is skipped, so the same value is sent
				// again on the next pass.
				activity.countdownSeconds--;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
};
