/*
 * Opens PayActivity for the clicked unpaid order, passing its work id as order_id and the fixed
 * string "creat" as order_state.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Intent;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.activity.PayActivity;

class PayClickListener implements View.OnClickListener {
	final OrderAdapter adapter;
	final int position;

	PayClickListener(OrderAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// Read at click time, so it uses the order that is at this position in the list when the
		// button is pressed.
		int orderId = adapter.orders.get(position).getWorkId();
		Intent intent = new Intent();
		intent.setClass(adapter.context, PayActivity.class);
		intent.putExtra("order_id", orderId);
		intent.putExtra("order_state", "creat");
		adapter.context.startActivity(intent);
	}
}
