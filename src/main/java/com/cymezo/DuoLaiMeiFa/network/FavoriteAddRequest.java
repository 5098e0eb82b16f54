/*
 * Sends one token-carrying request to staffs/{staffId}/follow and reports the outcome under a code
 * set at construction; the public constructor fixes PUT and 1070, and the package-private one lets
 * a subclass choose another method and code.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

/** Follows a stylist (PUT; FavoriteRemoveRequest unfollows with DELETE); arg1 is the stylist's id. */
public class FavoriteAddRequest implements Runnable {

	private Handler handler;
	private String token;
	private String staffId;
	private String method;
	private int code;

	public FavoriteAddRequest(Handler handler, String token, String staffId) {
		this(handler, token, staffId, "PUT", 1070);
	}

	FavoriteAddRequest(Handler handler, String token, String staffId, String method, int code) {
		this.handler = handler;
		this.token = token;
		this.staffId = staffId;
		this.method = method;
		this.code = code;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute(method, "staffs/" + staffId + "/follow", token, null);
			// staffId must parse as an int for arg1; obj is "true" when ok, else the error body,
			// or "false" when that body is empty.
			handler.obtainMessage(code, Integer.parseInt(staffId), 0,
					call.ok() ? "true" : call.body.length() == 0 ? "false" : call.body).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, code);
		}
	}
}
