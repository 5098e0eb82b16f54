/*
 * Dispatches RefundActivity's request results on the handler thread: code 1025 shows the loaded
 * order, 1024 reports the refund request, and 1045 sends the user to log in; other codes are
 * ignored.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cymezo.DuoLaiMeiFa.model.WorkItem;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

class RefundHandlerCallback implements Handler.Callback {
    final RefundActivity activity;

    RefundHandlerCallback(RefundActivity refundActivity) {
        this.activity = refundActivity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1025:
                boolean getOrderSuccess = (Boolean) message.obj;
                if (getOrderSuccess) {
                    WorkItem currentOrder = WorkItem.getCurrent();
                    this.activity.showOrder(currentOrder);
                } else {
                    ImageUtils.showToast(this.activity.context, "请求数据出错");
                }
                break;
            case 1024:
                String requestRefundStatus = (String) message.obj;
                // obj is a String: "true" returns result code 2 with an empty Intent and closes
                // the screen, "false" keeps the screen open for a retry, and any other text is
                // shown as the toast and the screen still closes.
                switch (requestRefundStatus) {
                    case "true":
                        ImageUtils.showToast(this.activity.context, "成功申请退款！");
                        Intent returnIntent2 = new Intent();
                        this.activity.setResult(2, returnIntent2);
                        this.activity.finish();
                        break;
                    case "false":
                        ImageUtils.showToast(this.activity.context, "申请退款不成功，重试");
                        break;
                    default:
                        ImageUtils.showToast(this.activity.context, requestRefundStatus);
                        this.activity.finish();
                }
                break;
            // Session-expired reply: the login screen opens without finishing this activity.
            case 1045:
                Intent loginIntent = new Intent(this.activity, LoginActivity.class);
                this.activity.startActivity(loginIntent);
                ImageUtils.showToast(this.activity, "您的信息已过期，请重新登录。");
                break;
        }
        // Returning false lets the Handler's own handleMessage see the message as well.
        return false;
    }
}
