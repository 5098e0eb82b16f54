package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class UnstarWorkTask implements Runnable {

	private Handler handler;
	private String token;
	private int workId;

	public UnstarWorkTask(Handler handler, String token, int workId) {
		this.handler = handler;
		this.token = token;
		this.workId = workId;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("DELETE", "works/" + workId + "/star", token, null);
			handler.obtainMessage(1079, call.ok() ? "true" : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1079);
		}
	}
}
