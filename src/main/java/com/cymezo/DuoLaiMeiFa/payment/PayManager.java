/*
 * Must be started as a thread, because both the HTTP call and PayTask.pay block until they finish.
 * A 401 posts 1045 and returns before any payment. I/O errors go to HttpCall.fail with 1019.
 */
package com.cymezo.DuoLaiMeiFa.payment;

import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.cymezo.DuoLaiMeiFa.activity.PayActivity;
import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

// Alipay: fetches the signed order string, pays it through the Alipay SDK and posts 1019 Boolean(paid)
public class PayManager extends Thread {

	private PayActivity activity;
	private Handler handler;
	private int orderId;
	private String token;

	public PayManager(PayActivity activity, Handler handler, int orderId, String token) {
		this.activity = activity;
		this.handler = handler;
		this.orderId = orderId;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "orders/" + orderId + "/alipay", token, null);
			if (call.status == 401) {
				handler.obtainMessage(1045).sendToTarget();
				return;
			}
			// A failed call, or an empty string from the parser, leaves params empty. The check
			// below then skips the SDK and reports false.
			String params = call.ok() ? ResponseParser.parseAlipayParams(call.body) : "";
			boolean paid = params.length() > 0
					&& new PayTask(activity).pay(params, true).contains("resultStatus={9000}");
			handler.obtainMessage(1019, Boolean.valueOf(paid)).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1019);
		}
	}
}
