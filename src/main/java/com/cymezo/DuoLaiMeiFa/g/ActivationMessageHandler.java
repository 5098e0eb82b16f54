/*
 * For message 2, shows the "message" string from the owning coupon task's response JSON as a
 * toast; any other message is ignored.
 */
package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;
import android.os.Message;

import com.cymezo.DuoLaiMeiFa.task.ExchangeCouponTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

public class ActivationMessageHandler extends Handler {

		final ExchangeCouponTask parent;

		public ActivationMessageHandler(ExchangeCouponTask parent) {
			super();
			this.parent = parent;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				try {
					// Reads parent's context and responseJson when the message is handled, so both
					// must be set by then.
					ImageUtils.showReusableToast(parent.context,
							parent.responseJson.getString("message"));
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}
