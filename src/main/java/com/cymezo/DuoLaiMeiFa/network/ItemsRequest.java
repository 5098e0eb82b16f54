/*
 * Loads a staff member's items from staffs/{staffId}/items without a token and sends 1009 to
 * handler with the body when ok, else "false".
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class ItemsRequest implements Runnable {

	private Handler handler;
	private String staffId;

	public ItemsRequest(Handler handler, String staffId) {
		this.handler = handler;
		this.staffId = staffId;
	}

	@Override
	public void run() {
		try {
			// staffId is placed in the path without HttpCall.enc.
			HttpCall call = HttpCall.execute("GET", "staffs/" + staffId + "/items", null, null);
			handler.obtainMessage(1009, call.ok() ? call.body : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1009);
		}
	}
}
