/*
 * Posts a check-in with the caller's token and sends message 1084 carrying the reply body, or the
 * text "false" for a failed status; an IOException goes to HttpCall.fail with the same code 1084.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class CheckInTask implements Runnable {

	private Handler handler;
	private String token;

	// the second argument (null from the home screen) is not sent
	public CheckInTask(Handler handler, String date, String token) {
		this.handler = handler;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("POST", "customers/me/checkins", token, null);
			handler.obtainMessage(1084, call.ok() ? call.body : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1084);
		}
	}
}
