/*
 * Click handler for an unpaid order row's cancel button that opens the adapter's confirmation
 * dialog for that row.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final OrderAdapter adapter;
	final int position;

	CancelClickListener(OrderAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.orderId = adapter.orders.get(position).getWorkId();
		adapter.showConfirmDialog("确认要取消订单吗？", "取消订单", "算了吧");
		adapter.cancelDialog.show();
		// OrderHandler removes this position from the list once the cancel result reports success.
		adapter.pendingPosition = position;
	}
}
