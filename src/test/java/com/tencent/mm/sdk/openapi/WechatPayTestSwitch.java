// Test-only switch of the WeChat Pay stand-in (WXAPIFactory): paid, with the notification WeChat Pay sends the backend.
package com.tencent.mm.sdk.openapi;

public final class WechatPayTestSwitch {
	private static final int UNPAID = WXAPIFactory.payErrCode;

	private WechatPayTestSwitch() {
	}

	/** Paid with notifyBackend run at payment; null sets it back to unpaid. */
	public static void paid(Runnable notifyBackend) {
		WXAPIFactory.payErrCode = notifyBackend == null ? UNPAID : 0;
		WXAPIFactory.notifyBackend = notifyBackend;
	}
}
