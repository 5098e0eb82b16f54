/*
 * Opens EvaluationAllActivity for the current salon when clicked, passing type 0 and the salon id
 * under "shop_id".
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Intent;
import android.view.View;

class SalonEvaluationClickListener implements View.OnClickListener {
    final SalonDetailActivity activity;

    SalonEvaluationClickListener(SalonDetailActivity salonDetailActivity) {
        this.activity = salonDetailActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity.activityContext, EvaluationAllActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("shop_id", this.activity.salonId);
        this.activity.startActivity(intent);
    }
}
