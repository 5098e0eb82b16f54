package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;

import java.io.IOException;

public class FavoriteRemoveRequest implements Runnable {

	private Handler handler;
	private String token;
	private String staffId;

	public FavoriteRemoveRequest(Handler handler, String token, String staffId) {
		this.handler = handler;
		this.token = token;
		this.staffId = staffId;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("DELETE", "staffs/" + staffId + "/follow", token, null);
			handler.obtainMessage(1071, Integer.parseInt(staffId), 0,
					call.ok() ? "true" : call.body.length() == 0 ? "false" : call.body).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1071);
		}
	}
}
