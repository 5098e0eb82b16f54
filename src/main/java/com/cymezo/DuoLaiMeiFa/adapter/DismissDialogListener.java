/*
 * Closes the adapter's confirmation dialog without starting any request; showConfirmDialog
 * attaches it to the dialog's second button.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final OrderAdapter adapter;

	DismissDialogListener(OrderAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.cancelDialog.dismiss();
	}
}
