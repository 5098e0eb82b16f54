/*
 * Handles taps in the collected works list. A normal item opens SearchWorkActivity with its index
 * as "work_id". An item the adapter reports as deleted instead sends an UnstarWorkTask with the
 * user's token to the executor.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.Intent;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.adapter.WorksRecyclerAdapter;
import com.cymezo.DuoLaiMeiFa.network.UnstarWorkTask;

class WorksAdapterListener implements WorksRecyclerAdapter.OnWorkClickListener {
    final WorksCollectActivity activity;

    WorksAdapterListener(WorksCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Items whose index is -1 ignore taps.
        if (activity.works.get(position).getIndex() != -1) {
            if (!activity.adapter.isDeleted(position)) {
                Intent intent = new Intent(activity.context,
                        SearchWorkActivity.class);
                intent.putExtra("work_id", activity.works.get(position)
                        .getIndex());
                activity.startActivity(intent);
            } else {
                // removePosition is recorded first because WorksCollectHandler removes that
                // adapter row when the unstar reply is "true".
                activity.removePosition = position;
                activity.executor.execute(new UnstarWorkTask(activity.handler,
                        activity.token, activity.works.get(position).getIndex()));
            }
        }
    }
}
