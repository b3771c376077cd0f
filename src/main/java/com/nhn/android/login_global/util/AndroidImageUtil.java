/*
 * Produces a grayscale copy of a bitmap by drawing it onto a new ARGB_8888 bitmap of the same
 * size. The drawing uses a color matrix filter whose saturation is zero, which removes color while
 * keeping alpha. The source bitmap is only read.
 */
package com.nhn.android.login_global.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class AndroidImageUtil {
    public static Bitmap toGrayscale(Bitmap src) {
        int height = src.getHeight();
        int width = src.getWidth();

        Bitmap dest = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas capture = new Canvas(dest);
        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.0f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        paint.setColorFilter(filter);
        capture.drawBitmap(src, 0, 0, paint);

        return dest;
    }
}
