/*
 * Sends DELETE to works/{workId}/like through WorkMarkTask and answers under 1076.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

public class UnlikeWorkTask extends WorkMarkTask {

	public UnlikeWorkTask(Handler handler, String token, int workId) {
		super(handler, token, workId, "DELETE", "like", 1076);
	}
}
