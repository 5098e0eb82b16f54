/*
 * Logs a customer in with an outside site's uid and access token, stores the returned token in the
 * "UserToken" preferences, and replies 1023 with whether that worked.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.content.Context;
import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginTask implements Runnable {

	private Handler handler;
	private String site;
	private String accessToken;
	private String uid;
	private Context context;

	public ThirdPartyLoginTask(Handler handler, String site, String accessToken, String uid, Context context) {
		this.handler = handler;
		this.site = site;
		this.accessToken = accessToken;
		this.uid = uid;
		this.context = context;
	}

	@Override
	public void run() {
		boolean success = false;
		try {
			// The JSON body holds site, uid and access_token, and the token argument is null.
			HttpCall call = HttpCall.execute("POST", "customers/login", null, new JSONObject().put("site", site)
					.put("uid", uid).put("access_token", accessToken).toString());
			if (call.ok()) {
				// the handler reads the token back from here
				context.getSharedPreferences("UserToken", Context.MODE_PRIVATE).edit()
						.putString("token", new JSONObject(call.body).getString("token")).apply();
				// Set only after the token is written, so a body without a "token" string ends in
				// JSONException with success false; apply updates the in-memory preferences at
				// once, so the handler can read the token before the disk write ends.
				success = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1023);
			// Returning skips the 1023 Boolean, leaving HttpCall.fail as the only response to an
			// I/O error.
			return;
		}
		handler.obtainMessage(1023, Boolean.valueOf(success)).sendToTarget();
	}
}
