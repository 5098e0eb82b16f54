/*
 * Requests shops/{shopId}/items with an include value, hands the body to ResponseParser.parseItems
 * and replies 1053 with true only when the call is ok and parsing returns true.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class ShopStaffListTask implements Runnable {

	private Handler handler;
	private String shopId;
	private String include;

	public ShopStaffListTask(Handler handler, String shopId, String include) {
		this.handler = handler;
		this.shopId = shopId;
		this.include = include;
	}

	@Override
	public void run() {
		try {
			// shopId is placed in the path unencoded; only include passes through HttpCall.enc.
			HttpCall call = HttpCall.execute("GET", "shops/" + shopId + "/items?include=" + HttpCall.enc(include), null, null);
			handler.obtainMessage(1053, Boolean.valueOf(call.ok() && ResponseParser.parseItems(call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1053);
		}
	}
}
