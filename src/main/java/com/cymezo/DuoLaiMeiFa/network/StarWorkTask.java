/*
 * Builds a WorkMarkTask with PUT, "star" and reply code 1078 for the given work id.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

public class StarWorkTask extends WorkMarkTask {

	public StarWorkTask(Handler handler, String token, int workId) {
		super(handler, token, workId, "PUT", "star", 1078);
	}
}
