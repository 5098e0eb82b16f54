/*
 * Handles a click on one works row by passing the clicked view and the stored position to the
 * adapter's listener field.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.view.View;

class WorkClickListener implements View.OnClickListener {
    final WorksRecyclerAdapter adapter;
    final int position;
    WorkClickListener(WorksRecyclerAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(v, position);
    }
}
