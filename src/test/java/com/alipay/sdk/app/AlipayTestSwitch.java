// Test-only switch of the Alipay stand-in (PayTask): paid, with the notification Alipay sends the backend.
package com.alipay.sdk.app;

public final class AlipayTestSwitch {
	private static final String UNPAID = PayTask.payResult;

	private AlipayTestSwitch() {
	}

	/** Paid with notifyBackend run at payment; null sets it back to unpaid. */
	public static void paid(Runnable notifyBackend) {
		PayTask.payResult = notifyBackend == null ? UNPAID : "resultStatus={9000};memo={};result={paid}";
		PayTask.notifyBackend = notifyBackend;
	}
}
