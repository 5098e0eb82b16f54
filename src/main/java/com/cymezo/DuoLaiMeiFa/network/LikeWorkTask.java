/*
 * Builds a WorkMarkTask with PUT, "like" and reply code 1075 for the given work id.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

public class LikeWorkTask extends WorkMarkTask {

	public LikeWorkTask(Handler handler, String token, int workId) {
		super(handler, token, workId, "PUT", "like", 1075);
	}
}
