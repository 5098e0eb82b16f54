package com.cymezo.DuoLaiMeiFa.animation;

import android.support.v4.view.aw;
import android.support.v4.view.bx;
import android.support.v4.view.cg;
import android.view.View;

/**
 * Finishes the removal of the old holder's view. On end it clears the listener, restores the
 * view's properties and tells the owner the holder is done.
 */
class RemoveAnimListener extends BaseItemAnimator.AnimListener {
    final bx listener;
    final BaseItemAnimator.ChangeInfo holder;
    final BaseItemAnimator owner;

    RemoveAnimListener(BaseItemAnimator baseItemAnimator, BaseItemAnimator.ChangeInfo changeInfo, bx viewAnimator) {
        this.owner = baseItemAnimator;
        this.holder = changeInfo;
        this.listener = viewAnimator;
    }

    @Override
    public void a(View viewAboutToBeAnimated) {
        // The true flag marks this as the old holder's side of the change, matching the true
        // passed again when it ends.
        this.owner.b(this.holder.oldHolder, true);
    }

    @Override
    public void b(View viewAnimationHasEnded) {
        // Detaches this listener first so a later animation on the same recycled view does not
        // call back into this one.
        this.listener.a((cg) null);
        // Resets alpha to 1 and both translations to 0 so the recycled view is not shown faded or
        // moved.
        aw.c(viewAnimationHasEnded, 1.0f);
        aw.a(viewAnimationHasEnded, 0.0f);
        aw.b(viewAnimationHasEnded, 0.0f);
        this.owner.a(this.holder.oldHolder, true);
        this.owner.pendingHolders.remove(this.holder.oldHolder);
        // Runs only after the holder has left pendingHolders, so the owner sees the updated set.
        this.owner.j();
    }
}
