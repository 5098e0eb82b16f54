/*
 * Routes messages for the order-entry screen: gender picks, recoloring the submit button, the
 * user-info result, the order-submit response, the coupon list and an expired-login notice. The
 * focus listeners and the text watcher recompute phoneValid and post message 3, and this handler
 * turns that flag into a red or gray button. A successful, read user-info result binds the form
 * and requests order info. The submit response is parsed as JSON and leads to payment, the
 * product-over dialog or an error toast. Activities started for a result use request codes 2, 3
 * and 4, which reach the activity's onActivityResult.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.model.Notice;
import com.cymezo.DuoLaiMeiFa.model.Record;
import com.cymezo.DuoLaiMeiFa.network.OrderInfoTask;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

import java.util.ArrayList;

class OrderHandler implements Handler.Callback {

    final OrderActivity activity;

    OrderHandler(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {

            case 1:

                activity.genderView.setText("男");
                activity.gender = "male";
                // The popup is closed, and the cover layout hidden with it, only if the popup is
                // still showing; the chosen gender is recorded in either case.
                if (activity.genderPopup != null && activity.genderPopup.isShowing()) {
                    activity.genderPopup.dismiss();
                    activity.coverLayout.setVisibility(View.GONE);
                }

                break;

            case 2:

                activity.genderView.setText("女");
                activity.gender = "female";

                if (activity.genderPopup != null && activity.genderPopup.isShowing()) {
                    activity.genderPopup.dismiss();
                    activity.coverLayout.setVisibility(View.GONE);
                }

                break;

            case 3:
                // phoneValid is read when the message is handled, so the color matches the latest
                // value even if more edits came after the message was posted.
                if (activity.phoneValid) {
                    activity.submitButton.setBackgroundResource(R.drawable.btn_red_bg);
                } else {
                    activity.submitButton.setBackgroundResource(R.drawable.btn_gray_bg);
                }

                break;

            case 1014:

                if ((Boolean) msg.obj) {
                    activity.user = GlobalState.getConfig();
                    // Only a config whose isRead is true opens the form; otherwise the
                    // invitation-code screen starts with request code 4.
                    if (GlobalState.getConfig().isRead()) {
                        activity.bindViews();
                        activity.fillOrderInfo();
                        activity.bindListeners();

                        // A prefilled phone that is already valid turns the button red at once;
                        // otherwise phoneValid keeps its earlier value.
                        if (activity.isValidPhone(activity.phoneEdit.getText().toString())) {
                            activity.phoneValid = true;
                        }

                        activity.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                        if (activity.phoneValid) {
                            activity.submitButton.setBackgroundResource(R.drawable.btn_red_bg);
                        } else {
                            activity.submitButton.setBackgroundResource(R.drawable.btn_gray_bg);
                        }

                        // The token is re-read from the UserToken preferences before the
                        // order-info request. That request sends "y", the item id and the period
                        // key for validity.
                        activity.userPrefs = activity.getSharedPreferences("UserToken", Context.MODE_PRIVATE);
                        activity.token = activity.userPrefs.getString("token", null);
                        activity.executor.execute(new OrderInfoTask(activity.handler, activity.token, "y", activity.itemId, activity.getPeriodKey(activity.validity)));
                    } else {
                        //进入邀请码界面
                        Intent intent = new Intent(activity, RequestCodeActivity.class);
                        activity.startActivityForResult(intent, 4);
                    }
                } else {
                    // On failure the stored token is removed and login is started with request
                    // code 3, so its result comes back to this activity.
                    SharedPreferences.Editor editor = activity.userPrefs.edit();
                    editor.remove("token");
                    editor.apply();
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivityForResult(intent, 3);
                }

                break;

            case 1016:

                // msg.obj holds the raw response text; a malformed body goes to the JSONException
                // branch below.
                String result = (String) msg.obj;

                try {
                    org.json.JSONObject obj = new org.json.JSONObject(result);
                    if (obj.has("order")) {
                        org.json.JSONObject order = obj.getJSONObject("order");
                        // order_no is fetched only to require it: if it is missing, getString
                        // throws, and the failure toast is shown instead of opening payment.
                        order.getString("order_no");
                        String state = order.getString("state");
                        int orderId = order.getInt("order_id");

                        Intent intent = new Intent();
                        intent.setClass(activity, PayActivity.class);
                        intent.putExtra("order_id", orderId);
                        intent.putExtra("order_state", state);
                        intent.putExtra("discount_price", activity.price);
                        // Payment is opened under request code 2, with the coupon discount that
                        // the spinner listener stored in price passed as discount_price.
                        activity.startActivityForResult(intent, 2);
                    } else if (obj.has("message")) {
                        String message = obj.getString("message");
                        activity.showProductOverDialog(message);
                        activity.productDialog.show();
                    } else if (obj.has("error")) {
                        String errorMessage = obj.getString("error");
                        ImageUtils.showReusableToastWithDuration(activity.context, errorMessage,
                                Toast.LENGTH_SHORT);
                        // phoneValid is forced true on both error paths, without recoloring the
                        // button.
                        activity.phoneValid = true;
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    ImageUtils.showReusableToastWithDuration(activity.context, "提交失败，请重试。",
                            Toast.LENGTH_SHORT);
                    activity.phoneValid = true;
                }
                break;

            case 1043:

                String data = (String) msg.obj;
                ArrayList<String> coupons = activity.parseCoupons(data);

                // The spinner is set up only for two or more parsed entries; with one entry or
                // none it is left as it was.
                if (coupons.size() > 1) {
                    activity.setupCouponSpinner(coupons);
                }
                break;
            case 1045:

                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                ImageUtils.showToast(activity, "您的信息已过期，请重新登录。");
                // The cast selects the Notice overload of setConfig for the null argument.
                GlobalState.setConfig((Notice) null);

                break;
            default:
                break;
        }
        return false;
    }
}
