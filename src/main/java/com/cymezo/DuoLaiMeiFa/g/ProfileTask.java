/*
 * Fetches items/{itemId}, turns the reply into the staff and shop id text with
 * ResponseParser.parseItemDetail and posts it on MESSAGE_1007, or posts a bare MESSAGE_1001 when
 * nothing was parsed.
 */
package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class ProfileTask implements Runnable {

	private Handler handler;
	private String itemId;

	public ProfileTask(Handler handler, String itemId) {
		this.handler = handler;
		this.itemId = itemId;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "items/" + itemId, null, null);
			// A failed status skips parsing and leaves ids empty, so it takes the same
			// MESSAGE_1001 path as an empty parse.
			String ids = call.ok() ? ResponseParser.parseItemDetail(call.body) : "";
			// "staffId#@#shopId"; without an item the loader fails as on an IO error
			if (ids.length() == 0) {
				handler.obtainMessage(MessageCodes.MESSAGE_1001).sendToTarget();
			} else {
				handler.obtainMessage(MessageCodes.MESSAGE_1007, ids).sendToTarget();
			}
		} catch (IOException e) {
			HttpCall.fail(handler, e, null);
		}
	}
}
