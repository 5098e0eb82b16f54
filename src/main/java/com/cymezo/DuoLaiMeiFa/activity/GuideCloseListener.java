/*
 * Click handler that closes the guide screen by finishing its owning activity, whichever view was
 * clicked.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

class GuideCloseListener implements View.OnClickListener {
    final GuideActivity owner;

    @Override
    public void onClick(View view) {
        owner.finish();
    }

    GuideCloseListener(GuideActivity activity) {
        super();
        this.owner = activity;
    }
}
