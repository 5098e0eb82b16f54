package com.cymezo.DuoLaiMeiFa.holder;

import android.support.v4.view.cg;
import android.support.v7.widget.aq;
import android.view.View;

/**
 * A holder that runs its own enter and exit animations and reports progress to the listener it is
 * given.
 */
public abstract class AnimViewHolder extends aq.x {
    public AnimViewHolder(View view) {
        super(view);
    }

    public abstract void animateIn(cg listener);

    public abstract void animateOut(cg listener);

    /**
     * Does nothing by default; subclasses override it to set starting values before animateIn.
     */
    public void prepareIn() {
    }

    public void prepareOut() {
    }
}
