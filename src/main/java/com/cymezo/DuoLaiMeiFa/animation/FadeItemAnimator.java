package com.cymezo.DuoLaiMeiFa.animation;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

/**
 * Fades items: removals go to alpha 0 and additions come back from 0 to 1.
 */
public class FadeItemAnimator extends BaseItemAnimator {
    @Override
    protected void prepareAdd(RecyclerView.ViewHolder viewHolder) {
        // Starts added views fully transparent so the add animation has something to fade in from.
        ViewCompat.setAlpha(viewHolder.itemView, 0.0f);
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder viewHolder) {
        // Fades out over the duration from getRemoveDuration(); the listener reports the end of the removal.
        ViewCompat.animate(viewHolder.itemView)
                .alpha(0.0f).setDuration(getRemoveDuration()).setListener(new RemoveListener(viewHolder)).start();
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder viewHolder) {
        // Fades in over the duration from getAddDuration(), which requires prepareAdd to have run first.
        ViewCompat.animate(viewHolder.itemView)
                .alpha(1.0f).setDuration(getAddDuration()).setListener(new AddListener(viewHolder)).start();
    }
}
