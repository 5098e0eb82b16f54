/*
 * Loads one shop's details, with the caller's coordinates as query values, and sends 1027 to
 * handler with the raw body when ok, else "false".
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class LoadShopTask implements Runnable {

	private Handler handler;
	private String shopId;
	private String longitude;
	private String latitude;

	public LoadShopTask(Handler handler, String shopId, String longitude, String latitude) {
		this.handler = handler;
		this.shopId = shopId;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public void run() {
		try {
			// ShopDataTask requests this same path but parses the body itself and replies 1008
			// with a Boolean.
			HttpCall call = HttpCall.execute("GET", "shops/" + shopId + "?longitude=" + HttpCall.enc(longitude) + "&latitude=" + HttpCall.enc(latitude), null, null);
			handler.obtainMessage(1027, call.ok() ? call.body : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1027);
		}
	}
}
