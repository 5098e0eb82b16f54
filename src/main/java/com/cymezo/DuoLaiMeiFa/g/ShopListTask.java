/*
 * Fetches the images of item itemId and posts a Boolean on MESSAGE_1034 that is true only when the
 * status is ok and parseCurrentImages accepts the body.
 */
package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class ShopListTask implements Runnable {

	private Handler handler;
	private String itemId;

	public ShopListTask(Handler handler, String itemId) {
		this.handler = handler;
		this.itemId = itemId;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "items/" + itemId + "/images", null, null);
			// && short-circuits, so a failed status posts false without calling the parser.
			handler.obtainMessage(MessageCodes.MESSAGE_1034,
					Boolean.valueOf(call.ok() && ResponseParser.parseCurrentImages(call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, null);
		}
	}
}
