/*
 * Creates an order by POSTing the item, period and buyer details, plus an optional coupon id, as
 * JSON to orders. A 401 posts 1045. Any other status posts 1016 with the raw response body, so the
 * receiver reads success or failure from it.
 */
package com.cymezo.DuoLaiMeiFa.payment;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class OrderRequestTask implements Runnable {

	private Handler handler;
	private String token;
	/**
	 * Holds the request fields under their JSON key names. new JSONObject(order) turns this map
	 * into the body, so itemId and couponId go out as JSON numbers.
	 */
	private Map<String, Object> order = new HashMap<>();

	public OrderRequestTask(Handler handler, int itemId, String period, String name, String gender, String phone,
			String token) {
		this.handler = handler;
		this.token = token;
		order.put("item_id", itemId);
		order.put("item_period", period);
		order.put("customer_name", name);
		order.put("customer_gender", gender);
		order.put("customer_phone", phone);
	}

	public OrderRequestTask(Handler handler, int itemId, String period, String name, String gender, String phone,
			String token, int couponId) {
		this(handler, itemId, period, name, gender, phone, token);
		// Only this constructor adds coupon_id, so an order without a coupon omits the key
		// entirely.
		order.put("coupon_id", couponId);
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("POST", "orders", token, new JSONObject(order).toString());
			if (call.status == 401) {
				handler.obtainMessage(1045).sendToTarget();
			} else {
				handler.obtainMessage(1016, call.body).sendToTarget();
			}
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1016);
		}
	}
}
