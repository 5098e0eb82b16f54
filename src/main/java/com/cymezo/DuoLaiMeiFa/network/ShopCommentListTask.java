/*
 * Requests a shop's staff list, limited to the given fields, and hands the body to
 * ResponseParser.parseStaffs, replying 1054 with true only if the call is ok and parsing returns
 * true.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class ShopCommentListTask implements Runnable {

	private Handler handler;
	private String shopId;
	private String fields;

	public ShopCommentListTask(Handler handler, String shopId, String fields) {
		this.handler = handler;
		this.shopId = shopId;
		this.fields = fields;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "shops/" + shopId + "/staffs?fields=" + HttpCall.enc(fields), null, null);
			handler.obtainMessage(1054, Boolean.valueOf(call.ok() && ResponseParser.parseStaffs(call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1054);
		}
	}
}
