/*
 * For MSG_LOAD_EVENT only, has EventInPagerActivity bind its loaded data; all other messages are
 * ignored and left unconsumed.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;

class EventInPagerHandler implements Handler.Callback{

	final EventInPagerActivity activity;

	EventInPagerHandler(EventInPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case EventInPagerActivity.MSG_LOAD_EVENT:
			activity.bindData();
			break;
		}
		return false;
	}
}
