/*
 * Lists events without a token, asking only for the given fields, and sends 1060 to handler with
 * the body when ok, else "false".
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;
import android.text.TextUtils;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class FetchEventsTask implements Runnable {

	private Handler handler;
	private String[] fields;

	public FetchEventsTask(Handler handler, String[] fields) {
		this.handler = handler;
		this.fields = fields;
	}

	@Override
	public void run() {
		try {
			// TextUtils.join puts commas between the fields, so {"id","title"} becomes "id,title"
			// before HttpCall.enc.
			HttpCall call = HttpCall.execute("GET", "events?fields=" + HttpCall.enc(TextUtils.join(",", fields)), null, null);
			handler.obtainMessage(1060, call.ok() ? call.body : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1060);
		}
	}
}
