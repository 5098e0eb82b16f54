package com.cymezo.DuoLaiMeiFa.view;

/** Closes the footer of SalonOfPullToRefreshLayout once loading more has finished, as the header closes. */
class LoadMoreDoneHandler extends RefreshDoneHandler {

	LoadMoreDoneHandler(SalonOfPullToRefreshLayout layout) {
		super(layout);
	}
}
