/*
 * Pages through the customer's works by limit and offset, with an optional include parameter. A
 * 401 posts 1045. Any other status posts 1081 with the body when ok and "false" otherwise.
 */
package com.cymezo.DuoLaiMeiFa.task;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class WorksRequestTask implements Runnable {

	private Handler handler;
	private String token;
	private int limit;
	private int offset;
	private String include;

	public WorksRequestTask(Handler handler, String token, int limit, int offset, String include) {
		this.handler = handler;
		this.token = token;
		this.limit = limit;
		this.offset = offset;
		this.include = include;
	}

	@Override
	public void run() {
		String path = "customers/me/works?limit=" + limit + "&offset=" + offset;
		// A null include leaves the parameter out. For example, limit 10 and offset 0 give
		// customers/me/works?limit=10&offset=0.
		if (include != null) {
			path += "&include=" + HttpCall.enc(include);
		}
		try {
			HttpCall call = HttpCall.execute("GET", path, token, null);
			if (call.status == 401) {
				handler.obtainMessage(1045).sendToTarget();
			} else {
				handler.obtainMessage(1081, call.ok() ? call.body : "false").sendToTarget();
			}
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1081);
		}
	}
}
