/*
 * Mirrors AddAnimListener for the old holder of a change, which it reports with the true flag.
 * When the animation ends it returns the animated view to full alpha and zero translation, reports
 * the finish, removes the old holder from the owner's pendingHolders and calls
 * dispatchFinishedWhenDone.
 */
package com.cymezo.DuoLaiMeiFa.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.view.View;

class RemoveAnimListener extends BaseItemAnimator.AnimListener {
    final ViewPropertyAnimatorCompat animator;
    final BaseItemAnimator.ChangeInfo changeInfo;
    final BaseItemAnimator owner;

    RemoveAnimListener(BaseItemAnimator baseItemAnimator, BaseItemAnimator.ChangeInfo changeInfo, ViewPropertyAnimatorCompat viewAnimator) {
        this.owner = baseItemAnimator;
        this.changeInfo = changeInfo;
        this.animator = viewAnimator;
    }

    @Override
    public void onAnimationStart(View viewAboutToBeAnimated) {
        this.owner.dispatchChangeStarting(this.changeInfo.oldHolder, true);
    }

    @Override
    public void onAnimationEnd(View viewAnimationHasEnded) {
        this.animator.setListener(null);
        // Resets the view passed to the callback, since this listener stores no view of its own.
        ViewCompat.setAlpha(viewAnimationHasEnded, 1.0f);
        ViewCompat.setTranslationX(viewAnimationHasEnded, 0.0f);
        ViewCompat.setTranslationY(viewAnimationHasEnded, 0.0f);
        this.owner.dispatchChangeFinished(this.changeInfo.oldHolder, true);
        this.owner.pendingHolders.remove(this.changeInfo.oldHolder);
        this.owner.dispatchFinishedWhenDone();
    }
}
