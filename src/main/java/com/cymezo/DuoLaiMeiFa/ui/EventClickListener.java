/*
 * Opens EventActivity for the banner event; the home fragment's bannerEventId is read when the
 * click happens, not at construction, and is passed as the Event_id extra.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.content.Intent;
import android.view.View;

import com.cymezo.DuoLaiMeiFa.activity.EventActivity;

class EventClickListener implements View.OnClickListener {

    final HomeFragment owner;

    EventClickListener(HomeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.getActivity(), EventActivity.class);
        intent.putExtra("Event_id", owner.bannerEventId);
        owner.startActivity(intent);
    }
}
