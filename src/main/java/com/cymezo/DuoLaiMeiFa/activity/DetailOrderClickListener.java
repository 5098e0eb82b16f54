/*
 * Opens OrderActivity with request code 2, passing validity as "Validity" and itemId as "item_id",
 * but only once canBuy is set. Earlier clicks do nothing.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Intent;
import android.view.View;

class DetailOrderClickListener implements View.OnClickListener {

    final DetailActivity activity;

    DetailOrderClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.canBuy) {
            Intent intent = new Intent(activity, OrderActivity.class);
            intent.putExtra("Validity", activity.validity);
            intent.putExtra("item_id", activity.itemId);
            activity.startActivityForResult(intent, 2);
        }
    }
}
