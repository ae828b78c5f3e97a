package com.fenvovio.keyikeyi.adapter.list;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenvovio.keyikeyi.R;

public class ImageOptions {
    /** 共用的图片显示配置，首次调用时创建 */
    public static DisplayImageOptions getOptions() {
        // Built on the first call and reused by later calls; the holder class only keeps the
        // static field.
        if (OptionsHolder.options == null) {
            OptionsHolder.options = new DisplayImageOptions.Builder()
                    .b(R.drawable.default_iv_faile)
                    .c(R.drawable.default_iv_faile)
                    .c(true)
                    .b(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .d(true)
                    .a(R.drawable.default_iv_loading)
                    .a(new com.nostra13.universalimageloader.core.b.b(300))
                    .a();
        }
        return OptionsHolder.options;
    }

    private static final class OptionsHolder {
        private static DisplayImageOptions options;
    }
}
