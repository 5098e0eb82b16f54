/*
 * Receives the outcome of the activation request. Failure codes 1001 and 1002 pass on the
 * fetcher's current code, which is empty unless a parse already set it, and 1040 hands the
 * response text to the fetcher for parsing.
 */
package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;
import android.os.Message;

class ActivationCodeHandler extends Handler {

	final ActivationCodeFetcher fetcher;

	ActivationCodeHandler(ActivationCodeFetcher fetcher) {
		super();
		this.fetcher = fetcher;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case MessageCodes.MESSAGE_1001:
			fetcher.resultHandler.obtainMessage(MessageCodes.MESSAGE_1040,
					fetcher.activationCode).sendToTarget();
			break;

		case MessageCodes.MESSAGE_1002:
			fetcher.resultHandler.obtainMessage(MessageCodes.MESSAGE_1040,
					fetcher.activationCode).sendToTarget();
			break;

		case MessageCodes.MESSAGE_1040:
			fetcher.parseActivationCode((String) msg.obj);
			break;

		}

	}
}
