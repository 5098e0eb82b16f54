/*
 * Asks styles/recommend, without a token, for hair styles matching a feature vector. The reply
 * goes to ResponseParser.parseHairStyles, and 1058 carries true only when the call is ok and the
 * parser returns true.
 */
package com.cymezo.DuoLaiMeiFa.task;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;

public class HairFeatureTask implements Runnable {

	private Handler handler;
	private String mode;
	private int offset;
	private double[] features;

	public HairFeatureTask(Handler handler, String mode, int offset, double[] features) {
		this.handler = handler;
		this.mode = mode;
		this.offset = offset;
		this.features = features;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("POST", "styles/recommend", null, "{\"mode\":" + JSONObject.quote(mode)
					+ ",\"offset\":" + offset + ",\"features\":" + Arrays.toString(features) + "}");
			handler.obtainMessage(1058, Boolean.valueOf(call.ok() && ResponseParser.parseHairStyles(call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1058);
		}
	}
}
