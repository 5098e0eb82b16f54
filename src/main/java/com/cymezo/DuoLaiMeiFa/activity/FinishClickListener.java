/*
 * Dismisses the coupon dialog, then sets result code 5 with an empty intent and finishes the
 * EvaluationActivity.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Intent;
import android.view.View;

//完成监听
class FinishClickListener implements View.OnClickListener {
	
	final EvaluationActivity activity;
	
	FinishClickListener(EvaluationActivity ea) {
		activity = ea;
	}

	public void onClick(View v) {
		activity.couponDialog.dismiss();
		Intent addOK = new Intent();
		activity.setResult(5, addOK);
		activity.finish();
	}
};
