/*
 * Asks the server to generate coupon couponId with a bodiless POST carrying the token, and replies
 * to handler: 1045 on HTTP 401, else 1042 with the body, or an empty string when the call is not
 * ok.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class CouponCreateTask implements Runnable {

	private Handler handler;
	private String token;
	private int couponId;

	public CouponCreateTask(Handler handler, String token, int couponId) {
		this.handler = handler;
		this.token = token;
		this.couponId = couponId;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("POST", "coupons/" + couponId + "/generate", token, null);
			if (call.status == 401) {
				handler.obtainMessage(1045).sendToTarget();
			} else {
				handler.obtainMessage(1042, call.ok() ? call.body : "").sendToTarget();
			}
		} catch (IOException e) {
			// I/O failures go to HttpCall.fail under the same code 1042.
			HttpCall.fail(handler, e, 1042);
		}
	}
}
