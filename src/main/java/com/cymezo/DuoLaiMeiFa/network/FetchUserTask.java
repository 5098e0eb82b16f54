package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

/** The home screen's name for the user-info request. */
public class FetchUserTask extends UserInfoTask {

	public FetchUserTask(Handler handler, String token) {
		super(handler, token);
	}
}
