/*
 * Fetches an activation code on a new background thread and hands the result to a caller's
 * handler. The request task reports to an internal handler, which passes the server's text back to
 * parseActivationCode. That method stores any code it finds and always sends message 1040 with the
 * current code to the result handler.
 */
package com.cymezo.DuoLaiMeiFa.g;

import android.content.Context;
import android.os.Handler;

public class ActivationCodeFetcher {

	private String token;

	private String reason;

	String activationCode = "";

	private Context context;

	Handler handler;

	Handler resultHandler;

	public ActivationCodeFetcher(Context context, Handler resultHandler,
			String token, String reason) {
		// Created here, so it is bound to the Looper of the thread that calls this constructor.
		this.handler = new ActivationCodeHandler(this);
		this.context = context;
		this.resultHandler = resultHandler;
		this.token = token;
		this.reason = reason;
	}

	/**
	 * Trigger fetching activation code.
	 */
	public void startFetch() {
		(new Thread(new ActivationRequestTask(handler, token,
				reason))).start();
	}

	final void parseActivationCode(String jsonString) {

		org.json.JSONObject serverMsg;
		try {
			serverMsg = new org.json.JSONObject(jsonString);
			// A body with "message" leaves activationCode unchanged; for example,
			// {"activation_code":{"code":"X"}} stores "X".
			if (serverMsg.has("message")) {
				serverMsg.getString("message");
			} else if (serverMsg.has("activation_code")) {
				activationCode = serverMsg.getJSONObject("activation_code")
						.getString("code");
			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}

		// Sent even after a JSONException, so the caller gets the empty default or an earlier
		// code.
		resultHandler.obtainMessage(MessageCodes.MESSAGE_1040, activationCode)
				.sendToTarget();

	}

}
