package com.cymezo.DuoLaiMeiFa.g;

import android.content.Context;
import android.os.Handler;

public class ActivationCodeFetcher {

	private String accountName;

	private String accountSecret;

	String activationCode = "";

	private Context context;

	Handler handler;

	Handler resultHandler;

	public ActivationCodeFetcher(Context context, Handler resultHandler,
			String accountName, String accountSecret) {
		this.handler = new ActivationCodeHandler(this);
		this.context = context;
		this.resultHandler = resultHandler;
		this.accountName = accountName;
		this.accountSecret = accountSecret;
	}

	/**
	 * Trigger fetching activation code.
	 */
	public void startFetch() {
		(new Thread(new ActivationRequestTask(handler, accountName,
				accountSecret))).start();
	}

	final void parseActivationCode(String jsonString) {

		org.a.i serverMsg;
		try {
			serverMsg = new org.a.i(jsonString);
			if (serverMsg.i("message")) {
				serverMsg.h("message");
			} else if (serverMsg.i("activation_code")) {
				activationCode = serverMsg.f("activation_code")
						.h("code");
			}
		} catch (org.a.g e) {
			e.printStackTrace();
		}

		resultHandler.obtainMessage(MessageCodes.MESSAGE_1040, activationCode)
				.sendToTarget();

	}

}
