// Stand-in for Fresco's SimpleDraweeView: an ImageView whose setImageURI loads the image with Picasso.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Needs no Fresco.initialize, unlike Fresco's own view, which throws when uninitialised.
 */
public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context) { super(context); }
    public SimpleDraweeView(Context context, AttributeSet attrs) { super(context, attrs); }
    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    public void setImageURI(Uri uri) {
        Picasso.with(getContext()).cancelRequest(this);
        if (uri == null) setImageDrawable(null);
        else Picasso.with(getContext()).load(uri).into(this);
    }
}
