package com.cymezo.DuoLaiMeiFa.animutil;

import android.support.v4.view.aw;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Returns a view to its plain state so a recycled view keeps no leftover animation values.
 */
public final class ViewResetter {
    public static void reset(View view) {
        // Alpha and both scales go to 1; translations and rotations go to 0.
        aw.c(view, 1.0f);
        aw.j(view, 1.0f);
        aw.i(view, 1.0f);
        aw.b(view, 0.0f);
        aw.a(view, 0.0f);
        aw.f(view, 0.0f);
        aw.h(view, 0.0f);
        aw.g(view, 0.0f);
        // The pivot goes to the centre, for example (50, 30) for a 100 by 60 view, using integer
        // halves.
        view.setPivotY(view.getMeasuredHeight() / 2);
        aw.k(view, view.getMeasuredWidth() / 2);
        // Clears any interpolator left on the view's animator.
        aw.y(view).a((Interpolator) null);
    }
}
