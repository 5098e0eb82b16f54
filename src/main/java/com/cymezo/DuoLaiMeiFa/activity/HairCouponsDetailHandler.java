/*
 * Main-thread callback for the coupon detail screen that turns results posted by background work
 * into view changes on the owning HairCouponsDetail. The payload depends on the code. Codes 1025,
 * 1026 and 1049 carry a Boolean success flag, and 1027, 1041 and 1042 carry a raw response string.
 * On success it reads the loaded data from static holders (WorkItem, GlobalState) or parses the
 * string through the detail screen, then refreshes the matching views. It always returns false, so
 * the Handler's own handleMessage still runs after it.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;

import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.model.WorkItem;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

class HairCouponsDetailHandler implements Handler.Callback {
    final HairCouponsDetail owner;

    @Override
    public boolean handleMessage(Message message) {
        boolean result = false;
        switch (message.what) {
            default:
                break;

            case 1025:
                // obj must be a non-null Boolean, because unboxing null throws.
                if ((Boolean) message.obj) {
                    owner.order = WorkItem.getCurrent();
                    owner.refreshOrderUi();
                } else {
                    ImageUtils.showToast(owner.context, "\u8bf7\u6c42\u6570\u636e\u51fa\u9519");
                }
                break;

            case 1026:
                if ((Boolean) message.obj) {
                    ImageUtils.showToast(owner.context, "\u8ba2\u5355\u53d6\u6d88\u6210\u529f");
                    // On success the whole screen closes. On failure only the cancel dialog is
                    // dismissed, and the screen stays open.
                    owner.finish();
                } else {
                    ImageUtils.showToast(owner.context, "");
                    owner.cancelDialog.dismiss();
                }
                break;

            case 1027:
                String response = (String) message.obj;
                owner.parseShop(response);
                owner.shopNameView.setText(owner.shopName);
                owner.shopAddressView.setText(owner.shopAddress);
                owner.regionView.setText(owner.shopRegion);
                owner.shopDistanceView.setText(owner.shopDistance + "");
                // The booking button is only ever made visible here, and only when the shop phone
                // is non-empty. It is never hidden again. shopPhone must not be null.
                if (!owner.shopPhone.isEmpty()) {
                    owner.yuyueButton.setVisibility(0);
                }
                break;

            case 1041:
                response = (String) message.obj;
                int couponStatus = owner.parseCoupons(response);
                // parseCoupons status: -1 hides the coupon area, 1 shows the card, and 0 shows the
                // detail. Any other value shows neither but still counts below.
                if (couponStatus == -1) {
                    owner.couponLayout.setVisibility(8);
                    break;
                }
                if (couponStatus == 1) {
                    owner.showCouponCard();
                } else if (couponStatus == 0) {
                    owner.showCouponDetail();
                }
                // refundState goes up by one for every status except -1.
                owner.refundState = 1 + owner.refundState;
                break;

            case 1042:
                response = (String) message.obj;
                String state = "";
                int multiple = 0;
                // An empty response changes nothing. Malformed JSON is caught and falls through
                // with the defaults, so the subtitle becomes empty and the level is kept.
                if (!response.isEmpty()) {
                    try {
                        org.json.JSONObject json = new org.json.JSONObject(response);
                        if (json.has("state")) {
                            state = json.getString("state");
                        }
                        if (json.has("multiple")) {
                            multiple = json.getInt("multiple");
                        } else {
                            multiple = 0;
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                    owner.cashCoupon.setSubtitle(state);
                    // A multiple of 0, whether the key is missing or parsing failed, keeps the
                    // current level.
                    if (multiple != 0) {
                        owner.cashCoupon.setLevel(multiple);
                    }
                    owner.showCouponDetail();
                }
                break;

            case 1049:
                // A failed review load is ignored; ratings are shown only on success.
                if((Boolean) message.obj) {
                    owner.evaluation = GlobalState.getCurrentReview();
                    owner.showRates();
                }
                break;
        }
        return result;
    }

    HairCouponsDetailHandler(HairCouponsDetail detail) {
        super();
        this.owner = detail;
    }
}
