/*
 * Fetches shop shopId, optionally with the caller's coordinates as query parameters, and posts a
 * Boolean on MESSAGE_1008 that is true only when the status is ok and parseCurrentShop returns
 * true.
 */
package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class StaffFetchTask implements Runnable {

	private Handler handler;
	private String shopId;
	private String longitude;
	private String latitude;

	public StaffFetchTask(Handler handler, String shopId, String longitude, String latitude) {
		this.handler = handler;
		this.shopId = shopId;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public void run() {
		String path = "shops/" + shopId;
		// Only longitude decides: shop "12" gives "shops/12" when it is null, otherwise
		// "shops/12?longitude=…&latitude=…" with both values passed through HttpCall.enc.
		if (longitude != null) {
			path += "?longitude=" + HttpCall.enc(longitude) + "&latitude=" + HttpCall.enc(latitude);
		}
		try {
			HttpCall call = HttpCall.execute("GET", path, null, null);
			handler.obtainMessage(MessageCodes.MESSAGE_1008,
					Boolean.valueOf(call.ok() && ResponseParser.parseCurrentShop(call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, null);
		}
	}
}
