package com.fenvovio.keyikeyi.imagechoose.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails of local image files. A cached thumbnail comes back at once; otherwise load returns
 * null, decodes the file in the background, shrunk to about the size asked for, and hands the
 * bitmap to the callback on the UI thread.
 */
public class LocalImageLoader {

    public interface LoadCallback {
        void onBitmapLoaded(Bitmap bm, String picPath);
    }

    /** Used while the target view has not been measured yet (size 0). */
    private static final int DEFAULT_SIZE = 200;
    private static LocalImageLoader instance;
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };
    private final ExecutorService workers = Executors.newFixedThreadPool(2);
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static synchronized LocalImageLoader getInstance() {
        if (instance == null) {
            instance = new LocalImageLoader();
        }
        return instance;
    }

    public Bitmap load(final String path, Point size, final LoadCallback callback) {
        Bitmap cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        final int width = size.x > 0 ? size.x : DEFAULT_SIZE;
        final int height = size.y > 0 ? size.y : DEFAULT_SIZE;
        workers.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, width, height);
                if (bitmap != null) {
                    cache.put(path, bitmap);
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapLoaded(bitmap, path);
                    }
                });
            }
        });
        return null;
    }

    /** Decodes at the largest power-of-two reduction that still covers width x height. */
    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        read(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return read(path, options);
    }

    private static Bitmap read(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
