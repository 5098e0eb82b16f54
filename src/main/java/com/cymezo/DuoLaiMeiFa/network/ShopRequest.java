/*
 * Fetches several shops by an id string, restricted to the given fields, and sends 1062 to handler
 * with the body when ok, else "false".
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;
import android.text.TextUtils;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class ShopRequest implements Runnable {

	private Handler handler;
	private String shopIds;
	private String[] fields;

	public ShopRequest(Handler handler, String shopIds, String[] fields) {
		this.handler = handler;
		this.shopIds = shopIds;
		this.fields = fields;
	}

	@Override
	public void run() {
		try {
			// The fields are joined with commas before encoding, so {"name","logo"} becomes
			// "name,logo".
			HttpCall call = HttpCall.execute("GET", "shops?ids=" + HttpCall.enc(shopIds) + "&fields=" + HttpCall.enc(TextUtils.join(",", fields)), null, null);
			handler.obtainMessage(1062, call.ok() ? call.body : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1062);
		}
	}
}
