/*
 * Click handler that only dismisses the match screen's activation dialog, unlike the share
 * listener, which also shares.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

class MatchScreenDismissListener implements View.OnClickListener {
    final MatchScreenActivity owner;

    @Override
    public void onClick(View view) {
        owner.activationDialog.dismiss();
    }

    MatchScreenDismissListener(MatchScreenActivity activity) {
        super();
        this.owner = activity;
    }
}
