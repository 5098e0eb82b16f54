/*
 * POSTs to orders/{orderId}/cancel with the token. A 401 posts 1045 alone, and any other status
 * posts 1026 with Boolean of call.ok(). As a Runnable it runs only when handed to a thread or
 * executor, where it blocks on the call.
 */
package com.cymezo.DuoLaiMeiFa.payment;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

// cancels an order
public class ActivationCodeThread implements Runnable {

	private Handler handler;
	private int orderId;
	private String token;

	public ActivationCodeThread(Handler handler, int orderId, String token) {
		this.handler = handler;
		this.orderId = orderId;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("POST", "orders/" + orderId + "/cancel", token, null);
			if (call.status == 401) {
				handler.obtainMessage(1045).sendToTarget();
			} else {
				handler.obtainMessage(1026, Boolean.valueOf(call.ok())).sendToTarget();
			}
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1026);
		}
	}
}
