/*
 * Redeems a coupon code by POSTing {"code": ...} to customers/me/coupons. A 401 posts 1045 and
 * stops, and otherwise 1057 carries call.ok(). When a failed reply is JSON with a message, it is
 * kept in responseJson and message 2 goes to the ActivationMessageHandler built around this task.
 */
package com.cymezo.DuoLaiMeiFa.task;

import android.content.Context;
import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.ActivationMessageHandler;
import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class ExchangeCouponTask implements Runnable {

	public Context context;
	/**
	 * Set before message 2 is sent, so whoever handles that message finds the parsed failure reply
	 * here.
	 */
	public JSONObject responseJson;
	private Handler handler;
	private Handler toastHandler;
	private String token;
	private String code;

	public ExchangeCouponTask(Context context, Handler handler, String token, String code) {
		this.context = context;
		this.handler = handler;
		this.token = token;
		this.code = code;
		this.toastHandler = new ActivationMessageHandler(this);
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("POST", "customers/me/coupons", token, "{\"code\":" + JSONObject.quote(code) + "}");
			if (call.status == 401) {
				handler.obtainMessage(1045).sendToTarget();
				return;
			}
			if (!call.ok()) {
				try {
					responseJson = new JSONObject(call.body);
					if (responseJson.has("message")) {
						toastHandler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					// A failed reply that is not JSON sends no message 2, but 1057 false is still
					// posted below.
					e.printStackTrace();
				}
			}
			handler.obtainMessage(1057, Boolean.valueOf(call.ok())).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1057);
		}
	}
}
