/*
 * Must be started as a thread, because the HTTP call blocks. It takes no Handler, so a reply that
 * is not ok, a missing field or an I/O error ends the run with nothing posted beyond a stack
 * trace.
 */
package com.cymezo.DuoLaiMeiFa.payment;

import com.cymezo.DuoLaiMeiFa.g.HttpCall;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

// WeChat Pay: fetches the prepay parameters and sends the pay request; WXPayEntryActivity gets the result
public class WechatPayManager extends Thread {

	private IWXAPI api;
	private int orderId;
	private String token;

	public WechatPayManager(IWXAPI api, int orderId, String token) {
		this.api = api;
		this.orderId = orderId;
		this.token = token;
	}

	@Override
	public void run() {
		try {
			HttpCall call = HttpCall.execute("GET", "orders/" + orderId + "/wxpay", token, null);
			if (!call.ok()) {
				return;
			}
			// getJSONObject and each getString throw JSONException on a missing key. sendReq
			// therefore runs only when the wxpay object and all seven fields are present.
			JSONObject wxpay = new JSONObject(call.body).getJSONObject("wxpay");
			PayReq req = new PayReq();
			req.appId = wxpay.getString("appid");
			req.partnerId = wxpay.getString("partnerid");
			req.prepayId = wxpay.getString("prepayid");
			req.packageValue = wxpay.getString("package");
			req.nonceStr = wxpay.getString("noncestr");
			req.timeStamp = wxpay.getString("timestamp");
			req.sign = wxpay.getString("sign");
			api.sendReq(req);
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}
}
