package com.cymezo.DuoLaiMeiFa.animation;

import android.support.v4.view.aw;
import android.support.v4.view.bx;
import android.support.v4.view.cg;
import android.view.View;

/**
 * Finishes the add of the new holder's view. It resets the captured view rather than the
 * callback's argument.
 */
class AddAnimListener extends BaseItemAnimator.AnimListener {
    final bx listener;
    final BaseItemAnimator owner;
    final BaseItemAnimator.ChangeInfo holder;
    final View view;

    AddAnimListener(BaseItemAnimator baseItemAnimator, BaseItemAnimator.ChangeInfo changeInfo, bx viewAnimator, View view) {
        this.owner = baseItemAnimator;
        this.holder = changeInfo;
        this.listener = viewAnimator;
        this.view = view;
    }

    @Override
    public void a(View viewAboutToBeAnimated) {
        // The false flag marks the new holder's side of the change; the end callback passes false
        // as well.
        this.owner.b(this.holder.newHolder, false);
    }

    @Override
    public void b(View viewAnimationHasEnded) {
        // Clearing the listener stops it from firing again when the recycled view is animated
        // later.
        this.listener.a((cg) null);
        // Restores the captured view, not the callback argument, to full alpha with zero
        // translation.
        aw.c(this.view, 1.0f);
        aw.a(this.view, 0.0f);
        aw.b(this.view, 0.0f);
        this.owner.a(this.holder.newHolder, false);
        this.owner.pendingHolders.remove(this.holder.newHolder);
        // Called after the holder is removed from pendingHolders so the owner checks the current
        // state.
        this.owner.j();
    }
}
