/*
 * RecyclerView holder base whose subclasses run their own enter and exit animations and report
 * through the given listener; prepareIn and prepareOut are empty hooks for setting a start state.
 */
package com.cymezo.DuoLaiMeiFa.holder;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AnimViewHolder extends RecyclerView.ViewHolder {
    public AnimViewHolder(View view) {
        super(view);
    }

    public abstract void animateIn(ViewPropertyAnimatorListener listener);

    public abstract void animateOut(ViewPropertyAnimatorListener listener);

    public void prepareIn() {
    }

    public void prepareOut() {
    }
}
