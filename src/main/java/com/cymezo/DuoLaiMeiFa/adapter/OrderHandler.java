/*
 * Handles messages for OrderAdapter on the adapter's looper. 1001 and 1002 only show toasts. For
 * 1026 it reads a Boolean from obj: on true it removes the pending row and refreshes the list, on
 * false it shows a toast and dismisses the dialog.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.os.Handler;
import android.os.Message;

import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

class OrderHandler extends Handler {
	final OrderAdapter adapter;

	OrderHandler(OrderAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			ImageUtils.showToast(adapter.context, "IOE错误");
			break;
		case 1002:
			ImageUtils.showToast(adapter.context, "连接超时");
			break;
		case 1026:
			if ((Boolean) msg.obj) {
				ImageUtils.showToast(adapter.context, "订单取消成功");
				adapter.orders.remove(adapter.pendingPosition);
				adapter.notifyDataSetChanged();
			} else {
				ImageUtils.showToast(adapter.context, "订单取消失败");
				adapter.cancelDialog.dismiss();
			}
			break;
		}
	}
}
