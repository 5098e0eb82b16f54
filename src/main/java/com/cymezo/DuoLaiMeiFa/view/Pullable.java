package com.cymezo.DuoLaiMeiFa.view;

/** A content view that SalonOfPullToRefreshLayout can pull down at its top and up at its bottom. */
public interface Pullable {
	boolean isAtTop();

	boolean isAtBottom();
}
