/*
 * Checks one staff entry under customers/me/staffs with the token and replies 1069 with the staff
 * id in arg1 and "true" or "false" as obj; the body itself is never forwarded.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class StaffWithTokenRequest implements Runnable {

	private Handler handler;
	private String token;
	private String staffId;

	public StaffWithTokenRequest(Handler handler, String token, String staffId) {
		this.handler = handler;
		this.token = token;
		this.staffId = staffId;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "customers/me/staffs/" + staffId, token, null);
			// staffId must parse as an int, since it becomes arg1.
			handler.obtainMessage(1069, Integer.parseInt(staffId), 0, call.ok() ? "true" : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1069);
		}
	}
}
