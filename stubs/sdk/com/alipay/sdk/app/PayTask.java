// Stand-in for the Alipay SDK's PayTask: pay() answers "cancelled by the user" (resultStatus 6001, not paid)
// unless test code in this package sets payResult; then notifyBackend (also set only by test code) tells the
// backend of the payment, as Alipay does.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    static String payResult = "resultStatus={6001};memo={unpaid};result={}";
    static Runnable notifyBackend;

    public PayTask(Activity activity) {}

    public String pay(String payInfo, boolean isShowPayLoading) {
        if (notifyBackend != null) notifyBackend.run();
        return payResult;
    }
}
