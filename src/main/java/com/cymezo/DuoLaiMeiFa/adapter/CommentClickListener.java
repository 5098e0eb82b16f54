/*
 * Opens EvaluationActivity for the clicked row's order, passing its work id as the order_id extra,
 * and marks the order list for a reload.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Intent;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.activity.EvaluationActivity;
import com.cymezo.DuoLaiMeiFa.ui.MyOrderFragment;

class CommentClickListener implements View.OnClickListener {
	final OrderAdapter adapter;
	final int position;

	CommentClickListener(OrderAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(adapter.context, EvaluationActivity.class);
		intent.putExtra("order_id", adapter.orders.get(position).getWorkId());
		adapter.context.startActivity(intent);
		// Raises MyOrderFragment's static refreshOnResume flag only after the evaluation screen
		// has been launched.
		MyOrderFragment.refreshOnResume = true;
	}
}
