/*
 * Finishes the add side of a change animation run by BaseItemAnimator. At start it reports the
 * change's new holder with the false flag. At end it restores the view, reports the finish, drops
 * the holder from the owner's pendingHolders and calls dispatchFinishedWhenDone.
 */
package com.cymezo.DuoLaiMeiFa.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.view.View;

class AddAnimListener extends BaseItemAnimator.AnimListener {
    final ViewPropertyAnimatorCompat animator;
    final BaseItemAnimator owner;
    final BaseItemAnimator.ChangeInfo changeInfo;
    final View view;

    AddAnimListener(BaseItemAnimator baseItemAnimator, BaseItemAnimator.ChangeInfo changeInfo, ViewPropertyAnimatorCompat viewAnimator, View view) {
        this.owner = baseItemAnimator;
        this.changeInfo = changeInfo;
        this.animator = viewAnimator;
        this.view = view;
    }

    @Override
    public void onAnimationStart(View viewAboutToBeAnimated) {
        this.owner.dispatchChangeStarting(this.changeInfo.newHolder, false);
    }

    @Override
    public void onAnimationEnd(View viewAnimationHasEnded) {
        // Detaches this listener first, so later animations on the same view's animator don't call
        // back into it.
        this.animator.setListener(null);
        ViewCompat.setAlpha(this.view, 1.0f);
        ViewCompat.setTranslationX(this.view, 0.0f);
        ViewCompat.setTranslationY(this.view, 0.0f);
        this.owner.dispatchChangeFinished(this.changeInfo.newHolder, false);
        // The holder leaves pendingHolders before dispatchFinishedWhenDone runs.
        this.owner.pendingHolders.remove(this.changeInfo.newHolder);
        this.owner.dispatchFinishedWhenDone();
    }
}
