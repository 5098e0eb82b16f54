/*
 * On click, calls the activity's submitEvaluation and only then dismisses its upload dialog.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

/**
 * 关闭相册选择对话框点击监听
 */
class DialogDismissClickListener implements View.OnClickListener {
	final EvaluationActivity activity;
	
	DialogDismissClickListener(EvaluationActivity ea) {
		activity = ea;
	}

	public void onClick(View v) {
		activity.submitEvaluation();
		activity.uploadDialog.dismiss();
	}
}
