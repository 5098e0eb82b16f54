package com.cymezo.DuoLaiMeiFa.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

/**
 * Finishes the add of the new holder's view. It resets the captured view rather than the
 * callback's argument.
 */
class AddAnimListener extends BaseItemAnimator.AnimListener {
    final ViewPropertyAnimatorCompat listener;
    final BaseItemAnimator owner;
    final BaseItemAnimator.ChangeInfo holder;
    final View view;

    AddAnimListener(BaseItemAnimator baseItemAnimator, BaseItemAnimator.ChangeInfo changeInfo, ViewPropertyAnimatorCompat viewAnimator, View view) {
        this.owner = baseItemAnimator;
        this.holder = changeInfo;
        this.listener = viewAnimator;
        this.view = view;
    }

    @Override
    public void onAnimationStart(View viewAboutToBeAnimated) {
        // The false flag marks the new holder's side of the change; the end callback passes false
        // as well.
        this.owner.dispatchChangeStarting(this.holder.newHolder, false);
    }

    @Override
    public void onAnimationEnd(View viewAnimationHasEnded) {
        // Clearing the listener stops it from firing again when the recycled view is animated
        // later.
        this.listener.setListener((ViewPropertyAnimatorListener) null);
        // Restores the captured view, not the callback argument, to full alpha with zero
        // translation.
        ViewCompat.setAlpha(this.view, 1.0f);
        ViewCompat.setTranslationX(this.view, 0.0f);
        ViewCompat.setTranslationY(this.view, 0.0f);
        this.owner.dispatchChangeFinished(this.holder.newHolder, false);
        this.owner.pendingHolders.remove(this.holder.newHolder);
        // Called after the holder is removed from pendingHolders so the owner checks the current
        // state.
        this.owner.dispatchFinishedWhenDone();
    }
}
