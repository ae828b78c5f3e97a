/*
 * Implements Volley's ImageLoader.ImageCache with an in-memory LRU map from URL to Bitmap, shared
 * through one lazily created instance.
 */
package com.fenvovio.keyikeyi.utils.net;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 用于网络图片缓存
 */

public class BitmapCache implements ImageLoader.ImageCache {
    private static BitmapCache instance = null;
    /**
     * The 10 MB limit is counted in bytes, because sizeOf returns rowBytes × height. For example,
     * a 100×100 ARGB_8888 bitmap is 400 × 100 = 40000 bytes.
     */
    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10 * 1024 * 1024){
        protected int sizeOfBitmap(String url, Bitmap bitmap){
            return bitmap.getRowBytes() * bitmap.getHeight();
        }

        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return sizeOfBitmap(url, bitmap);
        }
    };

    public static BitmapCache getInstance(){
        if(instance == null){
            instance = new BitmapCache();
        }

        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
