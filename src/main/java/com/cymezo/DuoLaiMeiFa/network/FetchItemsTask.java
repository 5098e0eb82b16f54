/*
 * Searches items without a token by location, region, category, sort order and search text,
 * replying 1068 with the body when ok or "false" otherwise.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class FetchItemsTask implements Runnable {

	private Handler handler;
	/**
	 * Coordinates are held as strings and sent exactly as the caller formatted them.
	 */
	private String longitude;
	private String latitude;
	private String region;
	private String category;
	private String sort;
	private String search;

	public FetchItemsTask(Handler handler, String longitude, String latitude, String region, String category, String sort, String search) {
		this.handler = handler;
		this.longitude = longitude;
		this.latitude = latitude;
		this.region = region;
		this.category = category;
		this.sort = sort;
		this.search = search;
	}

	@Override
	public void run() {
		try {
			// Each of the six values passes through HttpCall.enc, and the parameter order is
			// fixed: longitude, latitude, region, category, sort, search.
			HttpCall call = HttpCall.execute("GET", "items?longitude=" + HttpCall.enc(longitude) + "&latitude=" + HttpCall.enc(latitude)
					+ "&region=" + HttpCall.enc(region) + "&category=" + HttpCall.enc(category)
					+ "&sort=" + HttpCall.enc(sort) + "&search=" + HttpCall.enc(search), null, null);
			handler.obtainMessage(1068, call.ok() ? call.body : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1068);
		}
	}
}
