/*
 * Watches layout passes to detect the soft keyboard and scrolls the evaluation form so the input
 * stays visible.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.ViewTreeObserver;

//键盘是否显示监听的类
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final EvaluationActivity activity;
	
	KeyboardLayoutListener(EvaluationActivity ea) {
		activity = ea;
	}

	public void onGlobalLayout() {
		int heightDiff = activity.rootView.getRootView().getHeight() - activity.rootView.getHeight();
		int rootViewHeight = activity.rootView.getRootView().getHeight();
		// A 1920-pixel window with a 1200-pixel view gives a 720-pixel difference, above 384, so
		// the keyboard counts as open.
		if (heightDiff > (rootViewHeight / 5))
			activity.scrollView.scrollTo(0, activity.scrollView.getHeight() / 2);
	}
};
