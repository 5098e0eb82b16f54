/*
 * Fetches one order by id and passes the body to ResponseParser.parseOrder. A 401 posts 1045
 * alone. Otherwise 1025 carries true only when the call is ok and the parser returns true, and the
 * parser is skipped on a failed call. I/O errors go to HttpCall.fail with 1025.
 */
package com.cymezo.DuoLaiMeiFa.payment;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class FetchOrderTask implements Runnable {

	private Handler handler;
	private int orderId;
	private String token;

	public FetchOrderTask(Handler handler, int orderId, String token) {
		this.handler = handler;
		this.orderId = orderId;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "orders/" + orderId, token, null);
			if (call.status == 401) {
				handler.obtainMessage(1045).sendToTarget();
			} else {
				handler.obtainMessage(1025, Boolean.valueOf(call.ok() && ResponseParser.parseOrder(call.body))).sendToTarget();
			}
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1025);
		}
	}
}
