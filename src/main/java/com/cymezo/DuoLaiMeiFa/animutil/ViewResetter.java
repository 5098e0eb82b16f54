/*
 * Returns a view to its untransformed state: full alpha, unit scale, no translation or rotation,
 * pivot at its measured centre and no interpolator on its animator.
 */
package com.cymezo.DuoLaiMeiFa.animutil;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewResetter {
    public static void reset(View view) {
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);
        ViewCompat.setTranslationY(view, 0.0f);
        ViewCompat.setTranslationX(view, 0.0f);
        ViewCompat.setRotation(view, 0.0f);
        ViewCompat.setRotationY(view, 0.0f);
        ViewCompat.setRotationX(view, 0.0f);
        // Integer division, so a measured height of 101 gives a pivot of 50.
        view.setPivotY(view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        ViewCompat.animate(view).setInterpolator(null);
    }
}
