package com.fenvovio.keyikeyi.utils;

import android.graphics.Bitmap;

public class BitmapUtil {

    /** A new bitmap scaled by the factor on both sides (at least one pixel each). */
    public static Bitmap scaleBitmap(Bitmap source, float scale) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
