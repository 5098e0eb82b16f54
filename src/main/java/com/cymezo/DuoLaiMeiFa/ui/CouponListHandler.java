/*
 * Turns coupon-list results, posted as Messages, into the order list shown by MyOrderFragment.
 * Code 1021 rebuilds fragment.orders from the GlobalState list that matches fragment.typeId (1
 * paid, 2 created, 3 completed, 4 refunded), installs a fresh OrderAdapter and records the last
 * item's work id. Code 1036 updates the tip and retries a failed request once. Code 1045 sends the
 * user to LoginActivity, and any other code shows a network-error tip. Nothing runs until the
 * fragment's list view exists, and every handled code clears fragment.requested so a new request
 * can start.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.cymezo.DuoLaiMeiFa.activity.LoginActivity;
import com.cymezo.DuoLaiMeiFa.adapter.OrderAdapter;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.model.WorkItem;
import com.cymezo.DuoLaiMeiFa.network.CouponListTask2;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

import java.util.ArrayList;

/**
 * Handler for coupon list results.
 */
class CouponListHandler implements Handler.Callback {
	/**
	 * The fragment whose views, list and request state this handler writes directly.
	 */
	final MyOrderFragment fragment;
	/**
	 * Set when a retry has been issued after a failed 1036 and reset by any success, so a run of
	 * failures triggers at most one automatic retry.
	 */
	private boolean retried;

	CouponListHandler(MyOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages that arrive before the list view is bound, or after it is dropped, are ignored.
		if (fragment.orderListView != null) {
			switch (msg.what) {
			case 1021:
				// typeId selects both the GlobalState source list and the adapter field;
				// RefreshHandler later notifies the adapter for the same typeId, so the two must
				// stay paired.
				switch (fragment.typeId) {
				case 1:
					// A new list is built on each load, and RefreshHandler later clears and
					// refills this same instance in place, which is why the adapter below must be
					// given this list.
					fragment.orders = new ArrayList<WorkItem>();
					fragment.orders.addAll(GlobalState.getPaidOrders());
					if (fragment.orders == null || fragment.orders.size() == 0) {
						fragment.tipsLayout.setVisibility(View.VISIBLE);
						// Empty result: the tip layout stays visible with the empty-list text for
						// this tab.
						fragment.tipsText.setText("您还没有未消费的美发券");
					} else
						fragment.tipsLayout.setVisibility(View.GONE);
					fragment.setItemClickListener();
					// Each tab keeps its own adapter field (adapter, adapterTwo, adapterThree,
					// adapterFour), created over the new orders list.
					fragment.adapter = new OrderAdapter(
							fragment.getActivity(), fragment.orders,
							fragment.typeId, fragment.orderListView,
							fragment.userToken);
					fragment.orderListView.setAdapter(fragment.adapter);
					fragment.adapter.notifyDataSetChanged();

					break;

				case 2:
					fragment.orders = new ArrayList<WorkItem>();
					fragment.orders.addAll(GlobalState.getCreatedOrders());

					if (fragment.orders == null || fragment.orders.size() == 0) {
						fragment.tipsLayout.setVisibility(View.VISIBLE);
						fragment.tipsText.setText("您还没有待付款的美发券");
					} else
						fragment.tipsLayout.setVisibility(View.GONE);
					fragment.setItemClickListener();
					fragment.adapterTwo = new OrderAdapter(
							fragment.getActivity(), fragment.orders,
							fragment.typeId, fragment.orderListView,
							fragment.userToken);
					fragment.orderListView.setAdapter(fragment.adapterTwo);
					fragment.adapterTwo.notifyDataSetChanged();
					break;

				case 3:
					fragment.orders = new ArrayList<WorkItem>();
					fragment.orders.addAll(GlobalState.getCompletedOrders());

					if (fragment.orders == null || fragment.orders.size() == 0) {
						fragment.tipsLayout.setVisibility(View.VISIBLE);
						fragment.tipsText.setText("您还没有已完成的美发券");
					} else
						fragment.tipsLayout.setVisibility(View.GONE);
					fragment.setItemClickListener();
					fragment.adapterThree = new OrderAdapter(
							fragment.getActivity(), fragment.orders,
							fragment.typeId, fragment.orderListView,
							fragment.userToken);
					// Once the completed list has been reloaded, the static refreshOnResume flag
					// is cleared.
					if (MyOrderFragment.refreshOnResume)
						MyOrderFragment.refreshOnResume = false;
					fragment.orderListView.setAdapter(fragment.adapterThree);
					fragment.adapterThree.notifyDataSetChanged();

					break;
				case 4:
					fragment.orders = new ArrayList<WorkItem>();
					fragment.orders.addAll(GlobalState.getRefundedOrders());
					if (fragment.orders == null || fragment.orders.size() == 0) {
						fragment.tipsLayout.setVisibility(View.VISIBLE);
						fragment.tipsText.setText("您还没有退款的美发券");
					} else
						fragment.tipsLayout.setVisibility(View.GONE);
					fragment.setItemClickListener();
					fragment.adapterFour = new OrderAdapter(
							fragment.getActivity(), fragment.orders,
							fragment.typeId, fragment.orderListView,
							fragment.userToken);
					fragment.orderListView.setAdapter(fragment.adapterFour);
					fragment.adapterFour.notifyDataSetChanged();
				default:
					break;
				}

				// Clearing requested lets the fragment issue the next page or refresh request.
				fragment.requested = false;
				retried = false;
				// The last item's work id marks the paging position; for example, with 20 orders
				// it becomes orders.get(19).getWorkId(). An empty list leaves the previous
				// lastOrderId unchanged.
				if (fragment.orders.size() != 0)
					fragment.lastOrderId = fragment.orders.get(
							fragment.orders.size() - 1).getWorkId();

				break;
			case 1036:
				// msg.obj must be a Boolean here or the unboxing cast throws; false means the
				// request failed and is retried once from offset 0.
				if (!(boolean) msg.obj) {
					fragment.tipsText.setText("网络异常，正在重新请求");
					fragment.tipsLayout.setVisibility(View.VISIBLE);
					// A second consecutive failure only shows the final network-error text and
					// starts no request.
					if (retried) {
						fragment.tipsText.setText("网络异常");
					} else {
					retried = true;
					// The retry reloads the first page (offset 0) with the status filter for this
					// tab; tab 4 asks for both refunded and refund-requested coupons.
					switch (fragment.typeId) {
					case 1:
						// Each retry posts its result back to fragment.handler; a second
						// failure in a row stops retrying.
						new Thread(new CouponListTask2(fragment.handler,
								fragment.userToken, fragment.pageSize, 0,
								"paid")).start();
						break;
					case 2:
						new Thread(new CouponListTask2(fragment.handler,
								fragment.userToken, fragment.pageSize, 0,
								"created")).start();
						break;
					case 3:
						new Thread(new CouponListTask2(fragment.handler,
								fragment.userToken, fragment.pageSize, 0,
								"completed")).start();
						break;
					case 4:
						new Thread(new CouponListTask2(fragment.handler,
								fragment.userToken, fragment.pageSize, 0,
								"refunded,refund_requested")).start();
						break;
					}
					}
				} else {
					// A successful 1036 does not reload the list; it only re-arms the retry and
					// sets the tip from whatever orders are already held.
					retried = false;
					if (fragment.orders == null || fragment.orders.size() == 0) {
						switch (fragment.typeId) {
						case 1:
							fragment.tipsLayout.setVisibility(View.VISIBLE);
							fragment.tipsText.setText("您还没有未消费的美发券");
							break;
						case 2:
							fragment.tipsLayout.setVisibility(View.VISIBLE);
							fragment.tipsText.setText("您还没有待付款的美发券");
							break;
						case 3:
							fragment.tipsLayout.setVisibility(View.VISIBLE);
							fragment.tipsText.setText("您还没有已完成的美发券");
							break;
						case 4:
							fragment.tipsLayout.setVisibility(View.VISIBLE);
							fragment.tipsText.setText("您还没有退款的美发券");
							break;
						}
					} else
						fragment.tipsLayout.setVisibility(View.GONE);
				}
				fragment.requested = false;
				break;
			// Code 1045 means the session is no longer valid, so the user is taken to the login
			// screen and shown a toast.
			case 1045:
				fragment.requested = false;
				Intent intent = new Intent(fragment.getActivity(),
						LoginActivity.class);
				fragment.getActivity().startActivity(intent);
				ImageUtils.showReusableToastWithDuration(fragment.getActivity(),
						"您的信息已过期，请重新登录。", Toast.LENGTH_SHORT);
				break;
			default:
				fragment.requested = false;
				fragment.tipsText.setText("网络异常");
				fragment.tipsLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
		// Returning false lets the owning Handler's own handleMessage run as well.
		return false;
	}
}
