/*
 * Recomputes the amount to pay each time a coupon is picked in the spinner and writes the amount
 * to payPriceView.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;
import android.widget.AdapterView;

import java.math.BigDecimal;

class OrderSpinnerListener implements AdapterView.OnItemSelectedListener {

    final OrderActivity activity;

    OrderSpinnerListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 means no coupon. Position n maps to coupons[n-1]: its getQuantity becomes the
        // selected id, and getPrice times getLevel becomes the discount.
        if (position != 0) {
            activity.selectedCouponId = activity.coupons.get(position - 1).getQuantity();
            activity.price = activity.coupons.get(position - 1).getPrice() * activity.coupons.get(position - 1).getLevel();
        } else {
            activity.selectedCouponId = -1;
            activity.price = 0.0;
        }

        // For example, selectedPrice 99.9 with a discount of 10 shows ￥89.9. A discount of 120
        // clamps to 0 and shows ￥0.0, because the half-up rounding to two places loses trailing
        // zeros in doubleValue.
        double temp = activity.selectedPrice - activity.price;
        if (temp < 0) {
            temp = 0;
        }
        BigDecimal b = BigDecimal.valueOf(temp);
        temp = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        activity.payPriceView.setText("￥" + temp);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
