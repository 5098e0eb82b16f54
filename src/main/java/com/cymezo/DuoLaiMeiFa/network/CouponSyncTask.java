/*
 * Fetches the signed-in customer's staff list, limited to the given fields, and hands the body to
 * ResponseParser.parseStaffSummaries; the handler receives 1045 on HTTP 401, otherwise 1072 with a
 * Boolean.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class CouponSyncTask implements Runnable {

	private Handler handler;
	private String token;
	private String fields;

	public CouponSyncTask(Handler handler, String token, String fields) {
		this.handler = handler;
		this.token = token;
		this.fields = fields;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "customers/me/staffs?fields=" + HttpCall.enc(fields), token, null);
			if (call.status == 401) {
				handler.obtainMessage(1045).sendToTarget();
			} else {
				// The && short-circuits, so the parser never sees a body from a call that is not
				// ok, and the Boolean is true only when both the call and the parser succeed.
				handler.obtainMessage(1072, Boolean.valueOf(call.ok() && ResponseParser.parseStaffSummaries(call.body))).sendToTarget();
			}
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1072);
		}
	}
}
