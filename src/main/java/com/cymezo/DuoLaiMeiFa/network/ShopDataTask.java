/*
 * Loads one shop's detail with the caller's longitude and latitude and hands the body to
 * ResponseParser.parseShopDetail, replying 1008 with a Boolean that is true only when both the
 * call and the parse succeed.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class ShopDataTask implements Runnable {

	private Handler handler;
	private String shopId;
	private String longitude;
	private String latitude;

	public ShopDataTask(Handler handler, String shopId, String longitude, String latitude) {
		this.handler = handler;
		this.shopId = shopId;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "shops/" + shopId + "?longitude=" + HttpCall.enc(longitude) + "&latitude=" + HttpCall.enc(latitude), null, null);
			// The && keeps parseShopDetail from ever seeing the body of a call that is not ok.
			handler.obtainMessage(1008, Boolean.valueOf(call.ok() && ResponseParser.parseShopDetail(call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1008);
		}
	}
}
