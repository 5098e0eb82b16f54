package com.cymezo.DuoLaiMeiFa.activity;

import android.view.animation.Animation;

/** When the prompt box over the match tab has moved up, it moves down again. */
class PromptAnimationListener implements Animation.AnimationListener {

	final MainFragmentActivity owner;

	PromptAnimationListener(MainFragmentActivity activity) {
		this.owner = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.promptBox.startAnimation(owner.downAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
