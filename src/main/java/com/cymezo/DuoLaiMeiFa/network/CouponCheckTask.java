/*
 * Fetches the caller's first-order coupons with the token and reports on message 1044, or on 1045
 * when the server answers 401.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class CouponCheckTask implements Runnable {

	private Handler handler;
	private String token;

	public CouponCheckTask(Handler handler, String token) {
		this.handler = handler;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "customers/me/coupons?category=first_order", token, null);
			// Checked before ok, so an unauthorized reply posts 1045 with no payload while any
			// other failed status posts "false" on 1044.
			if (call.status == 401) {
				handler.obtainMessage(1045).sendToTarget();
			} else {
				handler.obtainMessage(1044, call.ok() ? call.body : "false").sendToTarget();
			}
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1044);
		}
	}
}
