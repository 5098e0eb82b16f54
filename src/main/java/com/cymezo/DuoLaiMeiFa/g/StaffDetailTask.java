/*
 * Asks for the time-segmented items of shop shopId and posts a Boolean on MESSAGE_1010, true only
 * when the call succeeds and parseCurrentShopItems returns true; IO errors go to HttpCall.fail
 * without a code.
 */
package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class StaffDetailTask implements Runnable {

	private Handler handler;
	private int shopId;

	public StaffDetailTask(Handler handler, int shopId) {
		this.handler = handler;
		this.shopId = shopId;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "shops/" + shopId + "/items?plan=time_segmented", null, null);
			handler.obtainMessage(MessageCodes.MESSAGE_1010,
					Boolean.valueOf(call.ok() && ResponseParser.parseCurrentShopItems(call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, null);
		}
	}
}
