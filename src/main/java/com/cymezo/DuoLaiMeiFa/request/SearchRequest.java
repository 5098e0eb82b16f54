/*
 * Searches salons near a fixed latitude and longitude, one page per call. search and searchPage
 * store the query in fields and start a new Thread on this object. run builds the GET shops URL
 * without a token, turns each shop into a SearchResult and posts with what 0.
 */
package com.cymezo.DuoLaiMeiFa.request;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.bean.SearchResult;
import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// salon search by name; posts Map{offset, results, hasMore, toCache}, or null on failure
public class SearchRequest implements Runnable {

	private Handler handler;
	private String latitude;
	private String longitude;
	private String keyword;
	private int limit;
	private int offset;

	public SearchRequest(Handler handler, String latitude, String longitude) {
		this.handler = handler;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public void search(String keyword) {
		// Requests the first page: up to 8 results from offset 0.
		searchPage(keyword, 8, 0);
	}

	public void searchPage(String keyword, int limit, int offset) {
		this.keyword = keyword;
		this.limit = limit;
		this.offset = offset;
		// run reads keyword, limit and offset from these fields. Another search must not change
		// them until this thread has built its URL.
		new Thread(this).start();
	}

	@Override
	public void run() {
		Map<String, Object> map = null;
		try {
			HttpCall call = HttpCall.execute("GET", "shops?search=" + HttpCall.enc(keyword) + "&limit=" + limit
					+ "&offset=" + offset + "&latitude=" + HttpCall.enc(latitude) + "&longitude=" + HttpCall.enc(longitude),
					null, null);
			if (call.ok()) {
				JSONArray shops = new JSONObject(call.body).getJSONArray("shops");
				ArrayList<SearchResult> results = new ArrayList<>();
				for (int i = 0; i < shops.length(); i++) {
					JSONObject shop = shops.getJSONObject(i);
					String name = shop.getString("name");
					if (!shop.isNull("branch")) {
						// For example, name A with branch B gives A(B). A null branch leaves the
						// name unchanged.
						name = name + "(" + shop.getString("branch") + ")";
					}
					// A null thumbnail becomes an empty string and a null distance becomes -1.
					results.add(new SearchResult(shop.getInt("shop_id"), name, shop.isNull("thumbnail_url") ? "" : shop.getString("thumbnail_url"),
							shop.isNull("distance") ? -1 : shop.getDouble("distance")));
				}
				map = new HashMap<>();
				map.put("offset", offset);
				map.put("results", results);
				// A full page is taken to mean more may follow. With limit 8, eight results give
				// true and seven give false.
				map.put("hasMore", results.size() == limit);
				map.put("toCache", true);
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		// Runs after the catch, so every search posts exactly one message, with a null map when
		// the call was not ok or parsing threw.
		handler.obtainMessage(0, map).sendToTarget();
	}
}
