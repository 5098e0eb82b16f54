/*
 * Fetches a shop's items with the plan fixed to time_segmented, parses them with
 * ResponseParser.parseShopItems and replies 1004 with true only when the call is ok and parsing
 * returns true.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class ShopInfoTask implements Runnable {

	private Handler handler;
	private String shopId;

	public ShopInfoTask(Handler handler, String shopId) {
		this.handler = handler;
		this.shopId = shopId;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "shops/" + shopId + "/items?plan=time_segmented", null, null);
			handler.obtainMessage(1004, Boolean.valueOf(call.ok() && ResponseParser.parseShopItems(call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1004);
		}
	}
}
