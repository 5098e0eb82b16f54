/*
 * Handles taps in the detail screen's item list. The tapped item's id becomes itemId, the loading
 * layout is shown, and a ParallelLoader reporting to the activity's handler fetches that item.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cymezo.DuoLaiMeiFa.g.ParallelLoader;

class DetailItemClickListener implements AdapterView.OnItemClickListener {
    final DetailActivity activity;

    DetailItemClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.views.itemListView.setFocusable(false);
        activity.views.itemListView.setFocusableInTouchMode(false);
        activity.itemId = String.valueOf(activity.views.items.get(position)
                .getId());
        activity.loadingLayout.setVisibility(View.VISIBLE);
        ParallelLoader parallelLoader = new ParallelLoader(activity.handler,
                activity.itemId);
        // The requested flag allows one load at a time. A tap while a load is pending still
        // changes itemId and shows loading but starts nothing; DetailHandler clears the flag.
        if (!activity.requested) {
            activity.requested = true;
            parallelLoader.startLoading();
        }
    }
}
