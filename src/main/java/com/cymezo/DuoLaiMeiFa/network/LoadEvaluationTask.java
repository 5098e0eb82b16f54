/*
 * Fetches the review of one order with the token and hands the body to ResponseParser.parseReview,
 * replying 1049 with true only when the call is ok and parsing returns true.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class LoadEvaluationTask implements Runnable {

	private Handler handler;
	private String token;
	private int orderId;

	public LoadEvaluationTask(Handler handler, String token, int orderId) {
		this.handler = handler;
		this.token = token;
		this.orderId = orderId;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "orders/" + orderId + "/review", token, null);
			// There is no 401 branch, so an HTTP 401 arrives under 1049 like any other status.
			handler.obtainMessage(1049, Boolean.valueOf(call.ok() && ResponseParser.parseReview(call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1049);
		}
	}
}
