/*
 * Searches staff without a token, paged by limit and offset, and sends 1083 to handler with the
 * raw body when ok, else "false".
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class SearchStaffsTask implements Runnable {

	private Handler handler;
	private int limit;
	private int offset;
	private String include;
	private String fields;
	private String search;

	public SearchStaffsTask(Handler handler, int limit, int offset, String include, String fields, String search) {
		this.handler = handler;
		this.limit = limit;
		this.offset = offset;
		this.include = include;
		this.fields = fields;
		this.search = search;
	}

	@Override
	public void run() {
		try {
			// limit and offset are ints appended as decimal digits; search, include and fields are
			// strings and go through HttpCall.enc.
			HttpCall call = HttpCall.execute("GET", "staffs?search=" + HttpCall.enc(search) + "&limit=" + limit + "&offset=" + offset
					+ "&include=" + HttpCall.enc(include) + "&fields=" + HttpCall.enc(fields), null, null);
			handler.obtainMessage(1083, call.ok() ? call.body : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1083);
		}
	}
}
