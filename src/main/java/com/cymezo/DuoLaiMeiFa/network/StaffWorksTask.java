/*
 * Fetches a page of one staff member's works with the token, by limit, offset and include, and
 * sends 1082 to handler with the body when ok, else "false".
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class StaffWorksTask implements Runnable {

	private Handler handler;
	private String token;
	private int staffId;
	private int limit;
	private int offset;
	private String include;

	public StaffWorksTask(Handler handler, String token, int staffId, int limit, int offset, String include) {
		this.handler = handler;
		this.token = token;
		this.staffId = staffId;
		this.limit = limit;
		this.offset = offset;
		this.include = include;
	}

	@Override
	public void run() {
		try {
			// staffId, limit and offset are ints appended as digits; only include passes through
			// HttpCall.enc.
			HttpCall call = HttpCall.execute("GET", "staffs/" + staffId + "/works?limit=" + limit + "&offset=" + offset
					+ "&include=" + HttpCall.enc(include), token, null);
			handler.obtainMessage(1082, call.ok() ? call.body : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1082);
		}
	}
}
