// Stand-in for Fresco's entry point (SimpleDraweeView here loads through Picasso, nothing to initialise).
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    public static void initialize(Context context) {}
}
