/*
 * Animation listener that makes the face transplant button visible as soon as the animation
 * starts, not when it ends; end and repeat do nothing.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.animation.Animation;

class MatchScreenAnimationListener implements Animation.AnimationListener {
    final MatchScreenActivity owner;

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.faceTransplantButton.setVisibility(0);
    }

    MatchScreenAnimationListener(MatchScreenActivity activity) {
        super();
        this.owner = activity;
    }
}
