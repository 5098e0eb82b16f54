/*
 * Loads the customer's coupons from customers/me/coupons for ResponseParser.parseCoupons. A 401
 * posts 1045 alone. Any other status posts 1038 with true only if the call is ok and the parser
 * returns true. I/O errors go to HttpCall.fail with 1038.
 */
package com.cymezo.DuoLaiMeiFa.task;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class CashCouponGrantTask implements Runnable {

	private Handler handler;
	private String token;

	public CashCouponGrantTask(Handler handler, String token) {
		this.handler = handler;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "customers/me/coupons", token, null);
			if (call.status == 401) {
				handler.obtainMessage(1045).sendToTarget();
			} else {
				handler.obtainMessage(1038, Boolean.valueOf(call.ok() && ResponseParser.parseCoupons(call.body))).sendToTarget();
			}
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1038);
		}
	}
}
