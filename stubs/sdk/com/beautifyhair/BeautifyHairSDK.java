// Stand-in for the BeautifyHair face/hair SDK: faces are runs of skin-coloured pixels on the photo's middle row, features
// come from the photo's mean colours and aspect, and try-on blends the style image over the last photo.
package com.beautifyhair;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BeautifyHairSDK {
    private int[] photo;      // pixels of the last photo given to JY_Facedetection
    private int width;
    private int height;
    private int faceTop;

    public void JY_Inin() {}

    /** Faces are runs of skin-coloured pixels (red > green > blue, red >= 96) at least width / 20 long on the middle
     * row. No run = 0 (no face), two or more = 2 (several faces), one run narrower than width / 5 = -1 (side face);
     * else {1 = one face, age, gender (0 male, 1 female), temperament 0..100, face left, top, right, bottom}. */
    public synchronized int[] JY_Facedetection(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        photo = new int[width * height];
        bitmap.getPixels(photo, 0, width, 0, 0, width, height);
        int runs = 0, left = 0, right = 0;
        for (int x = 0, start = -1; x <= width; x++) {
            int p = x < width ? photo[height / 2 * width + x] : 0;
            boolean skin = Color.red(p) >= 96 && Color.red(p) > Color.green(p) && Color.green(p) > Color.blue(p);
            if (skin && start < 0) start = x;
            if (!skin && start >= 0) {
                if (x - start >= Math.max(1, width / 20)) { runs++; left = start; right = x; }
                start = -1;
            }
        }
        if (runs != 1) return new int[] {runs == 0 ? 0 : 2};
        if (right - left < width / 5) return new int[] {-1};
        faceTop = height / 5;
        int bottom = Math.min(height, faceTop + (right - left) * 13 / 10);
        double[] c = meanColour(0, height);
        double max = Math.max(c[0], Math.max(c[1], c[2])), min = Math.min(c[0], Math.min(c[1], c[2]));
        int temperament = max == 0 ? 0 : (int) Math.round((max - min) / max * 100);
        return new int[] {1, 18 + (int) (c[3] * 40), c[0] > c[2] ? 1 : 0, temperament, left, faceTop, right, bottom};
    }

    /** {width / height, mean red, green, blue, luma} of the last photo, colours in 0..1. */
    public synchronized double[] JY_FaceShapeFeatures() {
        double[] c = meanColour(0, height);
        return new double[] {height == 0 ? 0 : (double) width / height, c[0], c[1], c[2], c[3]};
    }

    /** {mean red, green, blue, luma} of the last photo above the face box (the hair). */
    public synchronized double[] JY_HairFeatures() {
        return meanColour(0, Math.max(1, faceTop));
    }

    /** Writes into after (any size) the style image blended over the last photo, weighted per pixel by the
     * region image's alpha x brightness (white = style, black = photo). */
    public synchronized void JY_GetNewPic(Bitmap style, Bitmap region, int[] alignment, Bitmap after) {
        int w = after.getWidth(), h = after.getHeight();
        int[] out = new int[w * h];
        int[] styled = scaled(style, w, h), mask = scaled(region, w, h), face = photo == null ? styled : scaledPhoto(w, h);
        for (int i = 0; i < out.length; i++) {
            int s = styled[i], r = mask[i], p = face[i];
            double k = Color.alpha(r) / 255.0 * (Color.red(r) + Color.green(r) + Color.blue(r)) / 765.0;
            out[i] = Color.rgb(mix(Color.red(s), Color.red(p), k), mix(Color.green(s), Color.green(p), k),
                    mix(Color.blue(s), Color.blue(p), k));
        }
        after.setPixels(out, 0, w, 0, 0, w, h);
    }

    /** Fills the bitmap with the last photo scaled to it (eggshell white when there is none). */
    public synchronized void JY_GetEggshellPic(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] out = scaledPhoto(w, h);
        if (photo == null) java.util.Arrays.fill(out, 0xFFF0EAD6);
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
    }

    /** Pixels of b scaled (nearest neighbour) to w x h. */
    private static int[] scaled(Bitmap b, int w, int h) {
        int bw = b.getWidth(), bh = b.getHeight();
        int[] src = new int[bw * bh];
        b.getPixels(src, 0, bw, 0, 0, bw, bh);
        return scale(src, bw, bh, w, h);
    }

    private int[] scaledPhoto(int w, int h) {
        return photo == null ? new int[w * h] : scale(photo, width, height, w, h);
    }

    private static int[] scale(int[] src, int sw, int sh, int w, int h) {
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) out[y * w + x] = src[(y * sh / h) * sw + x * sw / w];
        }
        return out;
    }

    private static int mix(int a, int b, double k) {
        return (int) Math.round(a * k + b * (1 - k));
    }

    /** Mean red, green, blue and luma (0..1) of the rows [top, bottom) of the last photo. */
    private double[] meanColour(int top, int bottom) {
        double r = 0, g = 0, b = 0;
        int n = 0;
        for (int i = top * width; photo != null && i < bottom * width && i < photo.length; i++, n++) {
            r += Color.red(photo[i]);
            g += Color.green(photo[i]);
            b += Color.blue(photo[i]);
        }
        if (n == 0) return new double[4];
        r /= n * 255.0;
        g /= n * 255.0;
        b /= n * 255.0;
        return new double[] {r, g, b, 0.299 * r + 0.587 * g + 0.114 * b};
    }
}
