/*
 * Glide module that makes Glide prefer 32-bit ARGB_8888 bitmaps over its default format and
 * registers no extra components.
 */
package com.fenvovio.keyikeyi.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Left empty, so no custom loaders or decoders are added.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
