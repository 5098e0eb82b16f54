/*
 * Searches works with the token, paged by limit and offset with an include value, and sends 1073
 * to handler with the body when ok, else "false".
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class SearchWorksTask implements Runnable {

	private Handler handler;
	private String token;
	private int limit;
	private int offset;
	private String include;
	private String search;

	public SearchWorksTask(Handler handler, String token, int limit, int offset, String include, String search) {
		this.handler = handler;
		this.token = token;
		this.limit = limit;
		this.offset = offset;
		this.include = include;
		this.search = search;
	}

	@Override
	public void run() {
		try {
			// There is no 401 branch: every completed call, whatever its status, replies under
			// 1073.
			HttpCall call = HttpCall.execute("GET", "works?limit=" + limit + "&offset=" + offset + "&include=" + HttpCall.enc(include)
					+ "&search=" + HttpCall.enc(search), token, null);
			handler.obtainMessage(1073, call.ok() ? call.body : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1073);
		}
	}
}
