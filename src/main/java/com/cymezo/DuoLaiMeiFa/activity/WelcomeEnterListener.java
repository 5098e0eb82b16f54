/*
 * Leaves the welcome screen for MainFragmentActivity on click and finishes WelcomeActivity, so it
 * is no longer in the back stack.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Intent;
import android.view.View;

class WelcomeEnterListener implements View.OnClickListener {
    final WelcomeActivity activity;

    WelcomeEnterListener(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, MainFragmentActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
