package com.cymezo.DuoLaiMeiFa.view;

import android.os.Handler;
import android.os.Message;

/** Closes the header of SalonOfPullToRefreshLayout once the refresh result has been shown. */
class RefreshDoneHandler extends Handler {

	private SalonOfPullToRefreshLayout layout;

	RefreshDoneHandler(SalonOfPullToRefreshLayout layout) {
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		layout.changeState(SalonOfPullToRefreshLayout.STATE_MAX);
		layout.scheduleUpdate();
	}
}
