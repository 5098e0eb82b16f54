/*
 * Fetches the customer's achievements with the token and posts the response body under 1046. I/O
 * errors go to HttpCall.fail with 1046.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class TokenTask implements Runnable {

	private Handler handler;
	private String token;

	public TokenTask(Handler handler, String token) {
		this.handler = handler;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "customers/me/achievements", token, null);
			if (call.ok()) {
				// the achievement flags, e.g. "1010101"
				handler.obtainMessage(1046, call.body).sendToTarget();
			} else {
				// A 401 status posts 1045 and any other failure posts 1001, both with 1046 as obj.
				handler.obtainMessage(call.status == 401 ? 1045 : 1001, 1046).sendToTarget();
			}
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1046);
		}
	}
}
