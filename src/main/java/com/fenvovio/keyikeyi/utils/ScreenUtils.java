/*
 * Converts between dp, sp and pixels and reads screen and status-bar sizes from the current
 * display metrics. It also renders an activity's window into a bitmap.
 */
package com.fenvovio.keyikeyi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 16dp at density 2.75 is 44px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity also includes the user's font-size setting, so text sizes follow it where
        // dp sizes do not.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The system status bar height; 0 where the system declares none. */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own dimension by name; getIdentifier returns 0 when no such
        // resource exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The activity's whole window as it is drawn now. */
    public static Bitmap takeScreenshot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a width or height of 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
