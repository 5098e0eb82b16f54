/*
 * Confirm button of the cancel dialog: it starts an ActivationCodeThread on a new thread with the
 * adapter's handler, pending order id and access token, then closes the dialog.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.view.View;

import com.cymezo.DuoLaiMeiFa.payment.ActivationCodeThread;

class ConfirmDialogListener implements View.OnClickListener {
	final OrderAdapter adapter;

	ConfirmDialogListener(OrderAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		new Thread(new ActivationCodeThread(adapter.handler, adapter.orderId,
				adapter.accessToken)).start();
		adapter.cancelDialog.dismiss();
	}
}
