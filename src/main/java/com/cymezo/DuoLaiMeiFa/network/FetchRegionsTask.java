/*
 * Requests the region list without a token and hands the body with context to
 * ResponseParser.saveRegionNames, replying 1048 with a Boolean that is false when the call is not
 * ok or that method returns false.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;
import android.content.Context;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class FetchRegionsTask implements Runnable {

	private Handler handler;
	private Context context;

	public FetchRegionsTask(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "regions", null, null);
			// Because && stops at the first false, saveRegionNames runs only after an ok call.
			handler.obtainMessage(1048, Boolean.valueOf(call.ok() && ResponseParser.saveRegionNames(context, call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1048);
		}
	}
}
