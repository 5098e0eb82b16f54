/*
 * Loads one page of an item's reviews without a token, by limit, offset and sort key. 1050 carries
 * true only when the call is ok and ResponseParser.parseReviews accepts the body.
 */
package com.cymezo.DuoLaiMeiFa.task;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class ItemEvaluationListTask implements Runnable {

	private Handler handler;
	private int itemId;
	private int limit;
	private int offset;
	private String sort;

	public ItemEvaluationListTask(Handler handler, int itemId, int limit, int offset, String sort) {
		this.handler = handler;
		this.itemId = itemId;
		this.limit = limit;
		this.offset = offset;
		this.sort = sort;
	}

	@Override
	public void run() {
		try {
			// Only sort goes through HttpCall.enc. The ints are appended as they are, so limit 10
			// and offset 20 give ?limit=10&offset=20.
			HttpCall call = HttpCall.execute("GET", "items/" + itemId + "/reviews?limit=" + limit + "&offset=" + offset
					+ "&sort=" + HttpCall.enc(sort), null, null);
			handler.obtainMessage(1050, Boolean.valueOf(call.ok() && ResponseParser.parseReviews(call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1050);
		}
	}
}
