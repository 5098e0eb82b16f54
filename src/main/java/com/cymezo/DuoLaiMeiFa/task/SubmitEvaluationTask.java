/*
 * Submits a review of an order. The scores are keyed by rate name and each photo path is loaded as
 * Base64. Everything is POSTed as JSON to orders/{orderId}/review. The body is built on the task's
 * thread before the request. A 401 posts 1033, and any other status posts 1051 with Boolean of
 * call.ok().
 */
package com.cymezo.DuoLaiMeiFa.task;

import android.content.Context;
import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubmitEvaluationTask implements Runnable {

	// rate keys in the order of the scores the screen sends
	private static final String[] RATES = { "comprehensive", "skill", "service", "environment" };

	private Handler handler;
	private int orderId;
	private String token;
	private boolean anonymous;
	private String content;
	private ArrayList<String> photoPaths;
	/**
	 * Read by position against RATES, so the array needs at least four values. A shorter array
	 * throws before anything is sent.
	 */
	private Double[] scores;

	public SubmitEvaluationTask(Handler handler, int orderId, String token, boolean anonymous, String content,
			ArrayList<String> photoPaths, Double[] scores, Context context) {
		this.handler = handler;
		this.orderId = orderId;
		this.token = token;
		this.anonymous = anonymous;
		this.content = content;
		this.photoPaths = photoPaths;
		this.scores = scores;
	}

	@Override
	public void run() {
		Map<String, Object> rates = new HashMap<>();
		for (int i = 0; i < RATES.length; i++) {
			// scores[0] is comprehensive and scores[1] is skill. For example, {5.0, 4.0, 4.5, 5.0}
			// gives skill 4.0 and environment 5.0.
			rates.put(RATES[i], scores[i]);
		}
		JSONArray photos = new JSONArray();
		for (String path : photoPaths) {
			// Photos are loaded outside the try, in the order of photoPaths.
			photos.put(ImageUtils.loadImageAsBase64(path));
		}
		Map<String, Object> review = new HashMap<>();
		review.put("anonymous", anonymous);
		review.put("content", content);
		// Wrapped as a JSONObject so that rates nests as an object inside the review body.
		review.put("rates", new JSONObject(rates));
		review.put("photos", photos);
		try {
			HttpCall call = HttpCall.execute("POST", "orders/" + orderId + "/review", token, new JSONObject(review).toString());
			if (call.status == 401) {
				handler.obtainMessage(1033).sendToTarget();
			} else {
				handler.obtainMessage(1051, Boolean.valueOf(call.ok())).sendToTarget();
			}
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1051);
		}
	}
}
