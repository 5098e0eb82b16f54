/*
 * Fetches the customer's coupons filtered by usable, item id and item period, with the token, and
 * replies 1045 on HTTP 401, otherwise 1043 with the body when ok or "false".
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class OrderInfoTask implements Runnable {

	private Handler handler;
	private String token;
	private String usable;
	private String itemId;
	private String period;

	public OrderInfoTask(Handler handler, String token, String usable, String itemId, String period) {
		this.handler = handler;
		this.token = token;
		this.usable = usable;
		this.itemId = itemId;
		this.period = period;
	}

	@Override
	public void run() {
		try {
			// All three filters are strings passed through HttpCall.enc, so the caller decides how
			// usable is spelled.
			HttpCall call = HttpCall.execute("GET", "customers/me/coupons?usable=" + HttpCall.enc(usable)
					+ "&item_id=" + HttpCall.enc(itemId) + "&item_period=" + HttpCall.enc(period), token, null);
			if (call.status == 401) {
				handler.obtainMessage(1045).sendToTarget();
			} else {
				handler.obtainMessage(1043, call.ok() ? call.body : "false").sendToTarget();
			}
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1043);
		}
	}
}
