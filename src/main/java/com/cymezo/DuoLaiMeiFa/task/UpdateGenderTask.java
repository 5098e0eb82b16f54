/*
 * PATCHes customers/me with one string field named by the caller, then hands the reply to
 * ResponseParser.parseProfile. A 401 posts 1045. Any other status posts 1022 with true only when
 * the call is ok and parsing succeeds.
 */
package com.cymezo.DuoLaiMeiFa.task;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import org.json.JSONObject;

import java.io.IOException;

public class UpdateGenderTask implements Runnable {

	private Handler handler;
	private String token;
	private String field;
	private String value;

	public UpdateGenderTask(Handler handler, String token, String field, String value) {
		this.handler = handler;
		this.token = token;
		this.field = field;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("PATCH", "customers/me", token,
					"{" + JSONObject.quote(field) + ":" + JSONObject.quote(value) + "}");
			if (call.status == 401) {
				handler.obtainMessage(1045).sendToTarget();
			} else {
				handler.obtainMessage(1022, Boolean.valueOf(call.ok() && ResponseParser.parseProfile(call.body))).sendToTarget();
			}
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1022);
		}
	}
}
