/*
 * Forwards the style list task's result to the loader's result handler as message 1012. Failure
 * codes 1001 and 1002 send false, 1003 passes on its boolean, and other codes are ignored.
 */
package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;
import android.os.Message;

class StyleListCallback implements Handler.Callback {

		final StyleListLoader loader;

		StyleListCallback(StyleListLoader loader) {
			this.loader = loader;
		}

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			case MessageCodes.MESSAGE_1001:
				loader.resultHandler.obtainMessage(MessageCodes.MESSAGE_1012,
						Boolean.valueOf(false)).sendToTarget();
				break;

			case MessageCodes.MESSAGE_1002:
				loader.resultHandler.obtainMessage(MessageCodes.MESSAGE_1012,
						Boolean.valueOf(false)).sendToTarget();
				break;

			case MessageCodes.MESSAGE_1003:
				boolean success = (Boolean) msg.obj;
				if (success) {
					loader.resultHandler.obtainMessage(
							MessageCodes.MESSAGE_1012, Boolean.valueOf(true))
							.sendToTarget();
				} else {
					loader.resultHandler.obtainMessage(
							MessageCodes.MESSAGE_1012, Boolean.valueOf(false))
							.sendToTarget();
				}
				break;

			default:
				break;
			}

			// Returning false lets the Handler's own handleMessage run, which does nothing for a
			// plain Handler.
			return false;
		}

	}
