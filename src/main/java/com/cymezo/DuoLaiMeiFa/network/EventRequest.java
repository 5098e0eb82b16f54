/*
 * Loads one event by id without a token and sends message 1061 to handler with the raw body when
 * the call is ok, or the string "false" otherwise.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class EventRequest implements Runnable {

	private Handler handler;
	private int eventId;

	public EventRequest(Handler handler, int eventId) {
		this.handler = handler;
		this.eventId = eventId;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "events/" + eventId, null, null);
			handler.obtainMessage(1061, call.ok() ? call.body : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1061);
		}
	}
}
