/*
 * Static factories that each build a new GlideImageLoader for the given Android owner. The
 * overload is picked by the argument's compile-time type, so a FragmentActivity held in an
 * Activity variable goes through the Activity overload.
 */
package com.fenvovio.keyikeyi.imageloader;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class GlideImageLoaders {

    public static GlideImageLoader with(Activity activity) {
        return new GlideImageLoader(activity);
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    public static GlideImageLoader with(Fragment fragment) {
        return new GlideImageLoader(fragment);
    }

    public static GlideImageLoader with(FragmentActivity fragmentActivity) {
        return new GlideImageLoader(fragmentActivity);
    }
}
