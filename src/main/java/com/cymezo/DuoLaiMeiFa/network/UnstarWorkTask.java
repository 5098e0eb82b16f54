/*
 * Sends DELETE to works/{workId}/star through WorkMarkTask and answers under 1079.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

public class UnstarWorkTask extends WorkMarkTask {

	public UnstarWorkTask(Handler handler, String token, int workId) {
		super(handler, token, workId, "DELETE", "star", 1079);
	}
}
