/*
 * Loads one staff member by id without a token and sends 1064 to handler with the body when ok,
 * else "false"; StaffListRequest with an include replies under that same code.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class StaffRequest implements Runnable {

	private Handler handler;
	private String staffId;

	public StaffRequest(Handler handler, String staffId) {
		this.handler = handler;
		this.staffId = staffId;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "staffs/" + staffId, null, null);
			handler.obtainMessage(1064, call.ok() ? call.body : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1064);
		}
	}
}
