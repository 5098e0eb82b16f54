/*
 * Click handler that closes the activity's shared dialog field. It closes the dialog whichever
 * view was tapped, and does nothing else to the screen.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

class MatchShowHairsDismissListener implements View.OnClickListener {

    final MatchShowHairsActivity activity;

    MatchShowHairsDismissListener(MatchShowHairsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}
