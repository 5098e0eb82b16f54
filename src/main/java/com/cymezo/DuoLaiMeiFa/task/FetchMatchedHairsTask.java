/*
 * GETs styles/{styleId}/star with the token. A 401 posts 1033 with no payload. Any other status
 * posts 1032 with Boolean of call.ok(). I/O errors go to HttpCall.fail with 1032.
 */
package com.cymezo.DuoLaiMeiFa.task;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class FetchMatchedHairsTask implements Runnable {

	private Handler handler;
	private int styleId;
	private String token;

	public FetchMatchedHairsTask(Handler handler, int styleId, String token) {
		this.handler = handler;
		this.styleId = styleId;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "styles/" + styleId + "/star", token, null);
			if (call.status == 401) {
				handler.obtainMessage(1033).sendToTarget();
			} else {
				handler.obtainMessage(1032, Boolean.valueOf(call.ok())).sendToTarget();
			}
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1032);
		}
	}
}
