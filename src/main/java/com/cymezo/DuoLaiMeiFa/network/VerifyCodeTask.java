/*
 * POSTs an activation code as {"code": ...} to customers/me/activation and reports under 1039 with
 * a String. The String is "true" on success and otherwise the server's text. It is "false" when
 * the JSON request body cannot be built.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeTask implements Runnable {

	private Handler handler;
	private String token;
	private String code;

	public VerifyCodeTask(Handler handler, String token, String code) {
		this.handler = handler;
		this.token = token;
		this.code = code;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("POST", "customers/me/activation",
					token, new JSONObject().put("code", code).toString());
			// "true", or the text the screen shows as the reason
			String reply = "true";
			if (!call.ok()) {
				try {
					// optString falls back to the raw body when the JSON has no message field. A
					// body that is not JSON goes to the catch below and is passed on unchanged.
					reply = new JSONObject(call.body).optString("message", call.body);
				} catch (JSONException e) {
					reply = call.body;
				}
			}
			handler.obtainMessage(1039, reply).sendToTarget();
		} catch (JSONException e) {
			// Only the request-building put can reach here, because the parse error on a failed
			// reply is caught inside.
			handler.obtainMessage(1039, "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1039);
		}
	}
}
