/*
 * Click listener that closes SeeImageActivity by finishing it, without setting a result.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

class SeeImageCloseListener implements View.OnClickListener {
    final SeeImageActivity activity;

    SeeImageCloseListener(SeeImageActivity seeImageActivity) {
        this.activity = seeImageActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
