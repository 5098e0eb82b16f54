package com.cymezo.DuoLaiMeiFa.g;

import android.os.Handler;
import android.os.Message;

import com.cymezo.DuoLaiMeiFa.j.ImageUtils;

class ActivationMessageHandler extends Handler {

		final ExchangeCouponTask parent;

		ActivationMessageHandler(ExchangeCouponTask parent) {
			super();
			this.parent = parent;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				try {
					ImageUtils.showReusableToast(parent.context,
							parent.responseJson.h("message"));
				} catch (org.a.g e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}
