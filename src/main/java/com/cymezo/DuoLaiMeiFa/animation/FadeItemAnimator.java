package com.cymezo.DuoLaiMeiFa.animation;

import android.support.v4.view.aw;
import android.support.v7.widget.aq;

/**
 * Fades items: removals go to alpha 0 and additions come back from 0 to 1.
 */
public class FadeItemAnimator extends BaseItemAnimator {
    @Override
    protected void prepareAdd(aq.x viewHolder) {
        // Starts added views fully transparent so the add animation has something to fade in from.
        aw.c(viewHolder.a, 0.0f);
    }

    @Override
    protected void animateRemoveImpl(aq.x viewHolder) {
        // Fades out over the duration from f(); the listener reports the end of the removal.
        aw.y(viewHolder.a)
                .a(0.0f).a(f()).a(new RemoveListener(viewHolder)).e();
    }

    @Override
    protected void animateAddImpl(aq.x viewHolder) {
        // Fades in over the duration from e(), which requires prepareAdd to have run first.
        aw.y(viewHolder.a)
                .a(1.0f).a(e()).a(new AddListener(viewHolder)).e();
    }
}
