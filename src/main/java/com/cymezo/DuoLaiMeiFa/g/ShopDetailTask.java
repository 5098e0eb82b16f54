/*
 * Fetches staffs/{staffId} and posts the raw reply body on MESSAGE_1009, or the text "false" for a
 * failed status; an IOException goes to HttpCall.fail with no message code.
 */
package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;

import java.io.IOException;

public class ShopDetailTask implements Runnable {

	private Handler handler;
	private String staffId;

	public ShopDetailTask(Handler handler, String staffId) {
		this.handler = handler;
		this.staffId = staffId;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "staffs/" + staffId, null, null);
			handler.obtainMessage(MessageCodes.MESSAGE_1009, call.ok() ? call.body : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, null);
		}
	}
}
