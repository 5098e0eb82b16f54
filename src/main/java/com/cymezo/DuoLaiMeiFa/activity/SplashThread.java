package com.cymezo.DuoLaiMeiFa.activity;

/** Waits the splash delay off the main thread, then lets SplashHandler route on. */
class SplashThread extends Thread {

	static final long SPLASH_DELAY = 2000;

	private final SplashActivity activity;

	SplashThread(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			sleep(SPLASH_DELAY);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.handler.sendEmptyMessage(0);
	}
}
