package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class LikeWorkTask implements Runnable {

	private Handler handler;
	private String token;
	private int workId;

	public LikeWorkTask(Handler handler, String token, int workId) {
		this.handler = handler;
		this.token = token;
		this.workId = workId;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("PUT", "works/" + workId + "/like", token, null);
			handler.obtainMessage(1075, call.ok() ? "true" : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1075);
		}
	}
}
