/*
 * Shares the detail screen's shareText together with its firstImageUrl through the activity's
 * contextHelper when the attached view is clicked.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

class DetailShareClickListener implements View.OnClickListener {
    final DetailActivity activity;

    DetailShareClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.contextHelper.shareImageAndText(activity.shareText, activity.firstImageUrl);
    }
}
