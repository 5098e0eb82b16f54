/*
 * On any touch, dismisses the activity's picker popup and hides the popup layout, returning true
 * so the touch counts as consumed.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.MotionEvent;
import android.view.View;

//关闭PopupWindow的监听
class DismissTouchListener implements View.OnTouchListener {
	
	final EvaluationActivity activity;
	
	DismissTouchListener(EvaluationActivity ea) {
		activity = ea;
	}

	public boolean onTouch(View v, MotionEvent event) {
		activity.pickerPopup.dismiss();
		activity.popupLayout.setVisibility(View.GONE);
		return true;
	}
	
};
