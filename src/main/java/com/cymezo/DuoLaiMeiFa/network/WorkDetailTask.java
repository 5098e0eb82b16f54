/*
 * Fetches one work by id with an include query and posts under 1074. The payload is the response
 * body, or the string "false" when the call is not ok. I/O errors go to HttpCall.fail with 1074.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class WorkDetailTask implements Runnable {

	private Handler handler;
	private String token;
	private int workId;
	private String include;

	public WorkDetailTask(Handler handler, String token, int workId, String include) {
		this.handler = handler;
		this.token = token;
		this.workId = workId;
		this.include = include;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "works/" + workId + "?include=" + HttpCall.enc(include), token, null);
			handler.obtainMessage(1074, call.ok() ? call.body : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1074);
		}
	}
}
