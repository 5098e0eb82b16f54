/*
 * Fetches a shop's images without a token, parses them with ResponseParser.parseImages and replies
 * 1056 with a Boolean that is false if either the call or the parse fails.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class ShopRefreshTask implements Runnable {

	private Handler handler;
	private String shopId;

	public ShopRefreshTask(Handler handler, String shopId) {
		this.handler = handler;
		this.shopId = shopId;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "shops/" + shopId + "/images", null, null);
			handler.obtainMessage(1056, Boolean.valueOf(call.ok() && ResponseParser.parseImages(call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1056);
		}
	}
}
