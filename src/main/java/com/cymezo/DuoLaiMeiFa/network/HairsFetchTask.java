/*
 * Loads a page of the customer's styles, parses them with MatchTask.parseStyles, passes the list
 * to Group.setRecent and replies 1031.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.model.Group;

import java.io.IOException;

import org.json.JSONException;

public class HairsFetchTask implements Runnable {

	private Handler handler;
	private String token;
	private int limit;
	private int offset;

	public HairsFetchTask(Handler handler, String token, int limit, int offset) {
		this.handler = handler;
		this.token = token;
		this.limit = limit;
		this.offset = offset;
	}

	@Override
	public void run() {
		// Stays false on a non-ok call or a JSONException, which parseStyles throws before
		// Group.setRecent runs, so a malformed page never reaches setRecent.
		boolean success = false;
		try {
			HttpCall call = HttpCall.execute("GET", "customers/me/styles?limit=" + limit + "&offset=" + offset, token, null);
			if (call.ok()) {
				Group.setRecent(MatchTask.parseStyles(call.body));
				success = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1031);
			// Returning here skips the 1031 Boolean below, leaving HttpCall.fail as the only
			// response to an I/O error.
			return;
		}
		handler.obtainMessage(1031, Boolean.valueOf(success)).sendToTarget();
	}
}
