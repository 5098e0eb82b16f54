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
                    owner.finish();
                } else {
                    ImageUtils.showToast(owner.context, "");
                    owner.cancelDialog.dismiss();
                }
                break;

            case 1027:
                String s = (String) message.obj;
                owner.parseShop(s);
                owner.shopNameView.setText(owner.shopName);
                owner.shopAddressView.setText(owner.shopAddress);
                owner.regionView.setText(owner.shopRegion);
                owner.shopDistanceView.setText((new StringBuilder(owner.shopDistance + "")).toString());
                if (!owner.shopPhone.isEmpty()) {
                    owner.yuyueButton.setVisibility(0);
                }
                break;

            case 1041:
                s = (String) message.obj;
                int i = owner.parseCoupons(s);
                if (i == -1) {
                    owner.couponLayout.setVisibility(8);
                    break;
                }
                if (i == 1) {
                    owner.showCouponCard();
                } else if (i == 0) {
                    owner.showCouponDetail();
                }
                owner.refundState = 1 + owner.refundState;
                break;

            case 1042:
                s = (String) message.obj;
                String s1 = "";
                int j = 0;
                if (!s.isEmpty()) {
                    try {
                        org.json.JSONObject json = new org.json.JSONObject(s);
                        if (json.has("state")) {
                            s1 = json.getString("state");
                        }
                        if (json.has("multiple")) {
                            j = json.getInt("multiple");
                        } else {
                            j = 0;
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                    owner.cashCoupon.setSubtitle(s1);
                    if (j != 0) {
                        owner.cashCoupon.setLevel(j);
                    }
                    owner.showCouponDetail();
                }
                break;

            case 1049:
                if((Boolean) message.obj) {
                    owner.evaluation = GlobalState.getCurrentOrder();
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
