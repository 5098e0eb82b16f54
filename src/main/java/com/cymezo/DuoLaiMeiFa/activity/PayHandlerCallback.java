/*
 * Dispatches PayActivity's messages on the handler thread: each Message's what code selects a
 * case, and its obj carries the payload, which must match that case's cast (String or Boolean).
 * The countdown text arrives from PayCountdownRunnable as code 4, while the other codes carry the
 * results of order, coupon, sign and login requests. Several cases set the phone, confirm,
 * continue-pay and coupon layouts together, so a new case should set each of them to keep the
 * screen in one state. Codes not listed do nothing.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.model.WorkItem;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PayHandlerCallback implements Handler.Callback {
    final PayActivity activity;

    PayHandlerCallback(PayActivity payActivity) {
        this.activity = payActivity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {

            // The two MSG_SWITCH_TO_* cases keep payType and the two select icons in step: exactly
            // one icon is visible, and it matches the chosen type.
            case PayActivity.MSG_SWITCH_TO_WX:
                this.activity.payType = "wx";
                this.activity.aliPaySelectIcon.setVisibility(View.GONE);
                this.activity.wxPaySelectIcon.setVisibility(View.VISIBLE);
                break;
            case PayActivity.MSG_SWITCH_TO_ALI:
                this.activity.payType = "ali";
                this.activity.aliPaySelectIcon.setVisibility(View.VISIBLE);
                this.activity.wxPaySelectIcon.setVisibility(View.GONE);
                break;

            // Reverses the failure layout set by codes 1019 and 1020: the continue-pay layout is
            // hidden and the confirm layout shown again.
            case PayActivity.MSG_CONTINUE_PAY:
                this.activity.continuePayLayout.setVisibility(View.GONE);
                this.activity.confirmPayLayout.setVisibility(View.VISIBLE);
                break;
            // Countdown tick from PayCountdownRunnable with obj as "m:ss" text; e.g. 61000 ms
            // gives "1:01". When "0:00" arrives, the pay button is made unclickable, relabelled as
            // timed out and greyed, so an expired order can no longer be paid.
            case 4:
                String timeText = (String) message.obj;
                this.activity.payTimeText.setText(timeText);
                if (timeText.equalsIgnoreCase("0:00")){
                    this.activity.okPayButton.setClickable(false);
                    this.activity.okPayButton.setText("订单超时");
                    this.activity.okPayButton.setBackgroundResource(R.drawable.btn_gray_bg);
                }
                break;
            // obj is the raw coupon reply; the placeholder is shown only when parseCoupons reports
            // success.
            case 1041:
                String result = (String) message.obj;
                if (this.activity.parseCoupons(result)) {
                    this.activity.showCouponPlaceholder();
                }
                break;
            case 1042:
                String couponDetails = (String) message.obj;
                // An empty reply leaves the coupon untouched. If parsing fails, state stays "" and
                // multiple stays 0, so the subtitle is set to empty, the level is kept and the
                // details are still shown; e.g. {"state":"x"} sets only the subtitle "x".
                if (!couponDetails.isEmpty()) {
                    String state = "";
                    int multiple = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(couponDetails);
                        if (jsonObject.has("state")) {
                            state = jsonObject.getString("state");
                        }
                        if (jsonObject.has("multiple")) {
                            multiple = jsonObject.getInt("multiple");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    this.activity.coupon.setSubtitle(state);
                    if (multiple != 0) {
                        this.activity.coupon.setLevel(multiple);
                    }
                    this.activity.showCouponDetails();
                }
                break;
            case 1025:
                // On success the current WorkItem fills the order view; a "paid" order hides the
                // phone and confirm sections and loads coupons instead, and any other state shows
                // the confirm section. Failure only shows a request-error toast.
                boolean getOrderSuccess = (Boolean) message.obj;
                if (getOrderSuccess) {
                    WorkItem currentOrder = WorkItem.getCurrent();
                    this.activity.fillOrderInfo(currentOrder);
                    if (this.activity.orderState.equals("paid")) {
                        this.activity.phoneLayout.setVisibility(View.GONE);
                        this.activity.confirmPayLayout.setVisibility(View.GONE);
                        this.activity.loadCoupons();
                        this.activity.seeCouponLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.confirmPayLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    ImageUtils.showToast(this.activity.context, "请求数据出错");
                }
                break;
            case 1026:
                boolean cancelOrderSuccess = (Boolean) message.obj;
                // A successful cancellation leaves the screen through onBackPressed after the
                // toast; a failure keeps the user here.
                if (cancelOrderSuccess) {
                    ImageUtils.showToast(this.activity.context, "订单取消成功");
                    this.activity.onBackPressed();
                } else {
                    ImageUtils.showToast(this.activity.context, "订单取消失败");
                }
                break;
            // Codes 1019 and 1020 take the same steps: success hides the payment sections and
            // shows the coupons, failure shows only the continue-pay layout.
            case 1019:
                boolean getAliSignSuccess = (Boolean) message.obj;
                if (getAliSignSuccess) {
                    this.activity.phoneLayout.setVisibility(View.GONE);
                    this.activity.confirmPayLayout.setVisibility(View.GONE);
                    this.activity.loadCoupons();
                    this.activity.continuePayLayout.setVisibility(View.GONE);
                    this.activity.seeCouponLayout.setVisibility(View.VISIBLE);
                } else {
                    this.activity.phoneLayout.setVisibility(View.GONE);
                    this.activity.confirmPayLayout.setVisibility(View.GONE);
                    this.activity.continuePayLayout.setVisibility(View.VISIBLE);
                    this.activity.seeCouponLayout.setVisibility(View.GONE);
                }
                break;
            case 1020:
                boolean getWXSignSuccess = (Boolean) message.obj;
                if (getWXSignSuccess) {
                    this.activity.phoneLayout.setVisibility(View.GONE);
                    this.activity.confirmPayLayout.setVisibility(View.GONE);
                    this.activity.loadCoupons();
                    this.activity.continuePayLayout.setVisibility(View.GONE);
                    this.activity.seeCouponLayout.setVisibility(View.VISIBLE);
                } else {
                    this.activity.phoneLayout.setVisibility(View.GONE);
                    this.activity.confirmPayLayout.setVisibility(View.GONE);
                    this.activity.continuePayLayout.setVisibility(View.VISIBLE);
                    this.activity.seeCouponLayout.setVisibility(View.GONE);
                }
                break;
            // Session-expired reply: the login screen is started without finishing this activity,
            // and the toast uses the activity itself as its context.
            case 1045:
                Intent loginIntent = new Intent(this.activity, LoginActivity.class);
                this.activity.startActivity(loginIntent);
                ImageUtils.showToast(this.activity, "您的信息已过期，请重新登录。");
                break;

            // Codes 1001 and 1002 only show a toast (IO error and connection timeout); their obj
            // is not read.
            case 1001:
                ImageUtils.showToast(this.activity.context, "IOE错误");
                break;
            case 1002:
                ImageUtils.showToast(this.activity.context, "连接超时");
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }
}
