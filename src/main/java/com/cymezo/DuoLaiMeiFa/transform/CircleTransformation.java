/*
 * Picasso transformation that crops an image to its centred square and draws it as a circle with a
 * thin gray outline, recycling the input bitmap.
 */
package com.cymezo.DuoLaiMeiFa.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Shader.TileMode;

import com.squareup.picasso.Transformation;

public class CircleTransformation implements Transformation {
    @Override
	public Bitmap transform(Bitmap bitmap) {
        // For a 200x100 bitmap, edge is 100, startX 50, startY 0 and radius 50.
        int edge = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int startX = (bitmap.getWidth() - edge) / 2;
        int startY = (bitmap.getHeight() - edge) / 2;
        float radius = ((float)edge) / 2;
        Bitmap tempBitmap = Bitmap.createBitmap(bitmap, startX, startY, edge, edge);
        // createBitmap can return the source itself when the crop covers it unchanged, so the
        // source is recycled only when a new bitmap came back.
        if (tempBitmap != bitmap) {
            bitmap.recycle();
        }
        // This reads the config of the cropped square, which is still alive at this point.
        Bitmap result = Bitmap.createBitmap(edge, edge, tempBitmap.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.GRAY);
        paint.setStyle(Style.STROKE);
        canvas.drawCircle(radius, radius, radius - 1, paint);
        paint.setStyle(Style.FILL);
        paint.setShader(new BitmapShader(tempBitmap, TileMode.CLAMP, TileMode.CLAMP));
        canvas.drawCircle(radius, radius, radius - 1, paint);

        tempBitmap.recycle();
        return result;
    }

    @Override
	public String key() {
        // Picasso uses this key to tell cached results apart.
        return "circle";
    }
}
