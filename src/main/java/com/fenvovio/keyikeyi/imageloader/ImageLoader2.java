package com.fenvovio.keyikeyi.imageloader;

import android.widget.ImageView;

/**
 * Image-loading operations; each binds one source to one ImageView.
 */
public interface ImageLoader2 {

    /** Display a local image. */
    void loadResource(int resourceId, ImageView view);

    /**  Display an image from a given uri. */
    void loadUrl(String url, ImageView view);

    /** Display an image from a given uri; values other than -1 are used as placeholder resources. */
    void loadResized(String url, ImageView view, int width, int height);

    void loadBitmap(String url, ImageView view);

    void loadThumbnail(String url, ImageView view);
}
