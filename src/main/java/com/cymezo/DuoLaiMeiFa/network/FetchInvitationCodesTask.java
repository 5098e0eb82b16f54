/*
 * Fetches the customer's activation codes with the token and passes the body to
 * ResponseParser.parseActivationCodes, replying 1037 with a Boolean that is true only if the call
 * is ok and parsing succeeds.
 */
package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

public class FetchInvitationCodesTask implements Runnable {

	private Handler handler;
	private String token;

	public FetchInvitationCodesTask(Handler handler, String token) {
		this.handler = handler;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "customers/me/activation_codes", token, null);
			// There is no separate 401 branch here, so every completed call answers under 1037.
			handler.obtainMessage(1037, Boolean.valueOf(call.ok() && ResponseParser.parseActivationCodes(call.body))).sendToTarget();
		} catch (IOException e) {
			HttpCall.fail(handler, e, 1037);
		}
	}
}
