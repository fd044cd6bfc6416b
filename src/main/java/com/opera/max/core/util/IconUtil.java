package com.opera.max.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.opera.max.core.ApplicationEnvironment;

/**
 * Conversions for app icons: drawable to bitmap and back, scaling and a gray copy.
 */
public final class IconUtil {
    private IconUtil() {
    }

    /**
     * Draws the drawable into a new bitmap of its intrinsic size (1 x 1 when it has none).
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (width <= 0 || height <= 0 || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(ApplicationEnvironment.getAppContext().getResources(), bitmap);
    }

    /**
     * Turns any drawable into a bitmap drawable of the same size, so it can be copied through its
     * constant state.
     */
    public static Drawable normalize(Drawable drawable) {
        return toDrawable(toBitmap(drawable));
    }

    /**
     * A copy scaled to the platform's app icon size.
     */
    public static Drawable resizeIcon(Drawable drawable) {
        int size = ApplicationEnvironment.getAppContext().getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        return toDrawable(scaleBitmap(toBitmap(drawable), size, size));
    }

    /**
     * A desaturated copy; the given drawable is left unchanged.
     */
    public static Drawable toGray(Drawable drawable) {
        Bitmap source = toBitmap(drawable);
        Bitmap gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(gray).drawBitmap(source, 0, 0, paint);
        return toDrawable(gray);
    }
}
