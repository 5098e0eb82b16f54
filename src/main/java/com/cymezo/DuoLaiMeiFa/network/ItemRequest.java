/*
 * Fetches items by id without a token, with an include value and a comma-joined field list, and
 * sends 1063 to handler carrying the body when ok, else "false".
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;
import android.text.TextUtils;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class ItemRequest implements Runnable {

	private Handler handler;
	private String itemIds;
	private String include;
	private String[] fields;

	public ItemRequest(Handler handler, String itemIds, String include, String[] fields) {
		this.handler = handler;
		this.itemIds = itemIds;
		this.include = include;
		this.fields = fields;
	}

	@Override
	public void run() {
		try {
			// itemIds goes through HttpCall.enc as one string; unlike fields, the task does no
			// joining of it.
			HttpCall call = HttpCall.execute("GET", "items?ids=" + HttpCall.enc(itemIds) + "&include=" + HttpCall.enc(include)
					+ "&fields=" + HttpCall.enc(TextUtils.join(",", fields)), null, null);
			handler.obtainMessage(1063, call.ok() ? call.body : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1063);
		}
	}
}
