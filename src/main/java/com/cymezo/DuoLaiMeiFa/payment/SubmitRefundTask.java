/*
 * POSTs a refund request with a reason to orders/{orderId}/refund. A 401 posts 1045. Otherwise
 * 1024 carries "true" on success, or on failure the server's message or "false". I/O errors go to
 * HttpCall.fail with 1024.
 */
package com.cymezo.DuoLaiMeiFa.payment;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class SubmitRefundTask implements Runnable {

	private Handler handler;
	private int orderId;
	private String token;
	private String reason;

	public SubmitRefundTask(Handler handler, int orderId, String token, String reason) {
		this.handler = handler;
		this.orderId = orderId;
		this.token = token;
		this.reason = reason;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("POST", "orders/" + orderId + "/refund", token,
					"{\"reason\":" + JSONObject.quote(reason) + "}");
			if (call.status == 401) {
				handler.obtainMessage(1045).sendToTarget();
			} else {
				handler.obtainMessage(1024, call.ok() ? "true" : message(call.body)).sendToTarget();
			}
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1024);
		}
	}

	// the server's "message" is shown to the user; without one the screen offers a retry
	private static String message(String body) {
		try {
			// A JSON body without a message field and a body that is not JSON both give "false".
			return new JSONObject(body).optString("message", "false");
		} catch (JSONException e) {
			return "false";
		}
	}
}
