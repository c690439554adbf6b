package com.elmeza.cleaner.security.aisecurity.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * App icons to bitmaps and PNG bytes (as the database stores them) and back.
 */
public class ImageUtils {

    /**
     * Icons are rendered to a square bitmap of this many pixels per side before being stored as
     * PNG bytes.
     */
    private static final int SIZE_DRAWABLE_TO_BYTEARRAY_MAX = 200;
    /**
     * data must be non-null. If the bytes cannot be decoded, the bitmap is null and the drawable
     * draws nothing.
     */
    public static Drawable byteArrayToDrawable(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return new BitmapDrawable(bitmap);
    }

    /**
     * Output is always 200x200 whatever the drawable's own size, so non-square icons are
     * stretched.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE_DRAWABLE_TO_BYTEARRAY_MAX,
                SIZE_DRAWABLE_TO_BYTEARRAY_MAX, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, SIZE_DRAWABLE_TO_BYTEARRAY_MAX,
                SIZE_DRAWABLE_TO_BYTEARRAY_MAX);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    public static byte[] drawableToByteArray(Drawable drawable) {
        byte[] rawBytes = null;

        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap.getHeight() > SIZE_DRAWABLE_TO_BYTEARRAY_MAX
                || bitmap.getWidth() > SIZE_DRAWABLE_TO_BYTEARRAY_MAX) {
            bitmap = resizedBitmap(bitmap, SIZE_DRAWABLE_TO_BYTEARRAY_MAX);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        rawBytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            rawBytes = null;
        }

        return rawBytes;
    }

    /**
     * Width becomes maxSize and height keeps the aspect ratio. For a 400x200 bitmap and maxSize
     * 200, ratio is 2.0 and the result is 200x100.
     */
    public static Bitmap resizedBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float ratio = (float) width / (float) height;
        if (ratio > 0) {
            width = maxSize;
            height = (int) (width / ratio);
        } else {
            height = maxSize;
            width = (int) (height * ratio);
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
