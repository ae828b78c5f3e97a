/*
 * Provides one shared Universal Image Loader display configuration, built on the first call to
 * getOptions and returned on every later call.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenvovio.keyikeyi.R;

public class ImageOptions {
    /** 共用的图片显示配置，首次调用时创建 */
    public static DisplayImageOptions getOptions() {
        if (OptionsHolder.options == null) {
            // Caches in memory and on disk, decodes to RGB_565 at two bytes per pixel and reads
            // EXIF orientation. Shows placeholders while loading, for an empty URI and on failure,
            // and fades images in over 300 ms.
            OptionsHolder.options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.default_iv_faile)
                    .showImageOnFail(R.drawable.default_iv_faile)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .showImageOnLoading(R.drawable.default_iv_loading)
                    .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                    .build();
        }
        return OptionsHolder.options;
    }

    private static final class OptionsHolder {
        /**
         * Null until getOptions first runs.
         */
        private static DisplayImageOptions options;
    }
}
