package com.cymezo.DuoLaiMeiFa.network;

import android.os.Handler;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.io.IOException;

/**
 * Every reply carries a Boolean (RefreshHandler unboxes msg.obj first): 1021 true = the state's
 * list in GlobalState holds the orders so far, 1036 false = failed (the list screen retries).
 */
public class CouponListTask2 implements Runnable {

	private Handler handler;
	private String token;
	private int limit;
	private int lastOrderId;
	private String state;

	public CouponListTask2(Handler handler, String token, int limit, int lastOrderId, String state) {
		this.handler = handler;
		this.token = token;
		this.limit = limit;
		this.lastOrderId = lastOrderId;
		this.state = state;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "orders?state=" + HttpCall.enc(state) + "&limit=" + limit
					+ "&after_id=" + lastOrderId, token, null);
			if (call.status == 401) {
				handler.obtainMessage(1045, Boolean.FALSE).sendToTarget();
			} else if (call.ok()) {
				// the parser appends, so a first page starts the list anew
				if (lastOrderId == 0) {
					switch (state) {
						case "created": GlobalState.getCreatedOrders().clear(); break;
						case "paid": GlobalState.getPaidOrders().clear(); break;
						case "completed": GlobalState.getCompletedOrders().clear(); break;
						default: GlobalState.getRefundedOrders().clear(); break;
					}
				}
				handler.obtainMessage(1021, Boolean.valueOf(ResponseParser.parseOrdersByState(state, call.body))).sendToTarget();
			} else {
				handler.obtainMessage(1036, Boolean.FALSE).sendToTarget();
			}
		} catch (IOException e) {
			e.printStackTrace();
			handler.obtainMessage(1036, Boolean.FALSE).sendToTarget();
		}
	}
}
