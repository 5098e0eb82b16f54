/*
 * Shows the photo picker popup at the bottom of the root view, reveals the popup layout, then
 * closes the upload dialog.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.Gravity;
import android.view.View;

//选择照片到底是拍摄还是选择，进行选择时弹出PopupWindow
class PopupShowClickListener implements View.OnClickListener {
	
	final EvaluationActivity activity;
	
	PopupShowClickListener(EvaluationActivity ea) {
		activity = ea;
	}

	public void onClick(View v) {
		activity.pickerPopup.showAtLocation(activity.rootView, Gravity.BOTTOM, 0, 0);
		activity.popupLayout.setVisibility(View.VISIBLE);
		activity.uploadDialog.dismiss();
	}
	
};
