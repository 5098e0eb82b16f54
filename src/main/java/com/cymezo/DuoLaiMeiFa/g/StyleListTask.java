/*
 * Builds the "shops" list query from the optional filters, fetches it and posts a Boolean on
 * MESSAGE_1003 that is true only when the status is ok and parseShops accepts the body. The short
 * constructor leaves limit and offset at -1 and the text filters null, so only the coordinates are
 * sent.
 */
package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class StyleListTask implements Runnable {

	private Handler handler;
	private String longitude;
	private String latitude;
	/**
	 * -1 means no limit or offset parameter; any other value, 0 included, is sent.
	 */
	private int limit = -1;
	private int offset = -1;
	private String region;
	private String category;
	private String sort;
	/**
	 * Package-private so StyleSearchTask can set it; null, and so omitted, otherwise.
	 */
	String search;

	public StyleListTask(Handler handler, String longitude, String latitude) {
		this.handler = handler;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public StyleListTask(Handler handler, String longitude, String latitude, int limit, int offset,
			String region, String category, String sort) {
		this(handler, longitude, latitude);
		this.limit = limit;
		this.offset = offset;
		this.region = region;
		this.category = category;
		this.sort = sort;
	}

	@Override
	public void run() {
		StringBuilder path = new StringBuilder("shops");
		add(path, "longitude", longitude);
		add(path, "latitude", latitude);
		add(path, "limit", limit == -1 ? null : String.valueOf(limit));
		add(path, "offset", offset == -1 ? null : String.valueOf(offset));
		add(path, "region", region);
		add(path, "category", category);
		add(path, "sort", sort);
		add(path, "search", search);
		try {
			HttpCall call = HttpCall.execute("GET", path.toString(), null, null);
			handler.obtainMessage(MessageCodes.MESSAGE_1003,
					Boolean.valueOf(call.ok() && ResponseParser.parseShops(call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, null);
		}
	}

	private static void add(StringBuilder path, String name, String value) {
		if (value != null && value.length() > 0) {
			// The first value appended opens the query with '?' and later ones add '&': longitude
			// "120", latitude null and limit 10 give "shops?longitude=…&limit=…", each value
			// passed through HttpCall.enc.
			path.append(path.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(HttpCall.enc(value));
		}
	}
}
