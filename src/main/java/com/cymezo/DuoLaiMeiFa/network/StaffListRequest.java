/*
 * Fetches staff by an id string with an include value and field list, and sends the body or
 * "false" to handler under a code picked when the task is built.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;
import android.text.TextUtils;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class StaffListRequest implements Runnable {

	private Handler handler;
	private String staffIds;
	private String include;
	private String[] fields;
	// the event screen (with include) waits for 1064, the stylist screen for 1055
	private int code;

	public StaffListRequest(Handler handler, String staffIds, String include, String[] fields) {
		this.handler = handler;
		this.staffIds = staffIds;
		this.include = include;
		this.fields = fields;
		// Only a null include selects 1055; any non-null include selects 1064, the same code
		// StaffRequest replies with.
		this.code = include != null ? 1064 : 1055;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "staffs?ids=" + HttpCall.enc(staffIds) + "&include=" + HttpCall.enc(include)
					+ "&fields=" + HttpCall.enc(TextUtils.join(",", fields)), null, null);
			handler.obtainMessage(code, call.ok() ? call.body : "false").sendToTarget();
		} catch (IOException e) {
			// I/O failures are reported under whichever of the two codes was chosen.
			HttpCall.fail(handler, e, code);
		}
	}
}
