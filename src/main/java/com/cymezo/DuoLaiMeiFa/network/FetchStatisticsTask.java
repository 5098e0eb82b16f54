/*
 * Same shape as FetchRegionsTask but against regions/count: the body and context go to
 * ResponseParser.saveRegionCounts, and handler receives 1047 with true only if the call is ok and
 * that method returns true.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;
import android.content.Context;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class FetchStatisticsTask implements Runnable {

	private Handler handler;
	private Context context;

	public FetchStatisticsTask(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "regions/count", null, null);
			handler.obtainMessage(1047, Boolean.valueOf(call.ok() && ResponseParser.saveRegionCounts(context, call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1047);
		}
	}
}
