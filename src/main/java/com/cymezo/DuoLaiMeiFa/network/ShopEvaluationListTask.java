/*
 * Fetches a page of a shop's reviews by limit, offset and sort order, hands the body to
 * ResponseParser.parseShopReviews and replies 1050 with true only if the call is ok and parsing
 * returns true.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class ShopEvaluationListTask implements Runnable {

	private Handler handler;
	private String shopId;
	private int limit;
	private int offset;
	private String sort;

	public ShopEvaluationListTask(Handler handler, String shopId, int limit, int offset, String sort) {
		this.handler = handler;
		this.shopId = shopId;
		this.limit = limit;
		this.offset = offset;
		this.sort = sort;
	}

	@Override
	public void run() {
		try {
			// Only sort goes through HttpCall.enc; limit and offset are appended as digits.
			HttpCall call = HttpCall.execute("GET", "shops/" + shopId + "/reviews?limit=" + limit + "&offset=" + offset
					+ "&sort=" + HttpCall.enc(sort), null, null);
			handler.obtainMessage(1050, Boolean.valueOf(call.ok() && ResponseParser.parseShopReviews(call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1050);
		}
	}
}
