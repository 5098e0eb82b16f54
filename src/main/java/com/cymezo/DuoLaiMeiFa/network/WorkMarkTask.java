package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

/** Sets (PUT) or clears (DELETE) the user's like or star on a work; answers "true"/"false" as code. */
class WorkMarkTask implements Runnable {

	private Handler handler;
	private String token;
	private int workId;
	private String method;
	private String mark;
	private int code;

	WorkMarkTask(Handler handler, String token, int workId, String method, String mark, int code) {
		this.handler = handler;
		this.token = token;
		this.workId = workId;
		this.method = method;
		this.mark = mark;
		this.code = code;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute(method, "works/" + workId + "/" + mark, token, null);
			handler.obtainMessage(code, call.ok() ? "true" : "false").sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, code);
		}
	}
}
