/*
 * Posts a request for an activation code, with the reason in a JSON body, on a worker thread. The
 * body goes to the handler as MESSAGE_1040 whatever the HTTP status; I/O errors go through
 * HttpCall.fail.
 */
package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;

import org.json.JSONObject;

import java.io.IOException;

public class ActivationRequestTask implements Runnable {

	private Handler handler;
	private String token;
	private String reason;

	public ActivationRequestTask(Handler handler, String token, String reason) {
		this.handler = handler;
		this.token = token;
		this.reason = reason;
	}

	@Override
	public void run() {
		try {
			// JSONObject.quote adds the quotes and escapes the reason, so a"b becomes "a\"b".
			HttpCall call = HttpCall.execute("POST", "customers/me/activation_codes", token,
					"{\"reason\":" + JSONObject.quote(reason) + "}");
			handler.obtainMessage(MessageCodes.MESSAGE_1040, call.body).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, null);
		}
	}
}
