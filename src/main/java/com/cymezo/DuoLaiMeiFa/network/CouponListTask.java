package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class CouponListTask implements Runnable {

	private Handler handler;
	private int orderId;
	private String token;

	// the flag (true from the pay screen, false from the order detail) does not change the request
	public CouponListTask(Handler handler, int orderId, String token, boolean paying) {
		this.handler = handler;
		this.orderId = orderId;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "orders/" + orderId + "/coupons", token, null);
			if (call.status == 401) {
				handler.obtainMessage(1045).sendToTarget();
			} else {
				handler.obtainMessage(1041, call.ok() ? call.body : "false").sendToTarget();
			}
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1041);
		}
	}
}
