/*
 * Screen-state callback for the matching screen that reacts only to the screen turning off, by
 * setting pendingPreview on the activity. Screen-on and user-present do nothing.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import com.cymezo.DuoLaiMeiFa.f.ScreenStateMonitor;

class IntelligentMatchingListener implements ScreenStateMonitor.ScreenStateCallback {
    final IntelligentMatchingActivity owner;

    @Override
    public void onUserPresent() {
    }

    IntelligentMatchingListener(IntelligentMatchingActivity activity) {
        super();
        this.owner = activity;
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onScreenOff() {
        owner.pendingPreview = true;
    }
}
