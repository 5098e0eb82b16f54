/*
 * Runs once per tick of the layout's refreshTimer. Each tick moves the non-zero offset back toward
 * 0 by moveSpeed and holds at the header or footer height while refreshing or loading. The timer
 * stops once the offsets rest, and every tick ends with requestLayout so the layout redraws at the
 * new offsets.
 */
package com.cymezo.DuoLaiMeiFa.view;

import android.os.Handler;
import android.os.Message;

/** Steps the header/footer of SalonOfPullToRefreshLayout back on each RefreshTimer tick. */
class AutoScrollHandler extends Handler {

	private SalonOfPullToRefreshLayout layout;

	AutoScrollHandler(SalonOfPullToRefreshLayout layout) {
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		SalonOfPullToRefreshLayout l = layout;
		// 回弹速度随拉动距离增大
		l.moveSpeed = (float) (8 + 5 * Math.tan(Math.PI / 2 / Math.max(1, l.getMeasuredHeight())
				* (l.pullDownOffset + Math.abs(l.pullUpOffset))));
		if (!l.isPulling) {
			// 刷新或加载中时停在头部/底部的高度
			if (l.state == SalonOfPullToRefreshLayout.STATE_REFRESHING && l.pullDownOffset <= l.headerHeight) {
				l.pullDownOffset = l.headerHeight;
				l.refreshTimer.stop();
			} else if (l.state == SalonOfPullToRefreshLayout.STATE_LOADING && -l.pullUpOffset <= l.footerHeight) {
				l.pullUpOffset = -l.footerHeight;
				l.refreshTimer.stop();
			}
		}
		// Only one direction moves per tick, and the pull-down offset goes first.
		if (l.pullDownOffset > 0) {
			l.pullDownOffset -= l.moveSpeed;
		} else if (l.pullUpOffset < 0) {
			l.pullUpOffset += l.moveSpeed;
		}
		// An overshoot past zero is clamped, so the last step lands exactly on 0.
		if (l.pullDownOffset < 0) {
			l.pullDownOffset = 0;
		}
		if (l.pullUpOffset > 0) {
			l.pullUpOffset = 0;
		}
		if (l.pullDownOffset == 0 && l.pullUpOffset == 0) {
			if (l.state != SalonOfPullToRefreshLayout.STATE_REFRESHING
					&& l.state != SalonOfPullToRefreshLayout.STATE_LOADING) {
				l.changeState(SalonOfPullToRefreshLayout.STATE_NONE);
			}
			l.refreshTimer.stop();
		}
		l.requestLayout();
	}
}
