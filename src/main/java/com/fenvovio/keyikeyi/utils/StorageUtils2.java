package com.fenvovio.keyikeyi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import com.fenvovio.keyikeyi.imagechoose.util.SelectionCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用目录 keyikeyi/ 下的 cache(待上传的压缩图)与 images(保存的图片), 以及图片的读写
 */
public class StorageUtils2 {
    /** Decoded pictures are sampled down to about this many pixels on each side. */
    private static final int MAX_SIDE = 1024;

    public static String getAppDirPath() {
        return FileUtils.getStorageRoot() + File.separator + "keyikeyi";
    }

    public static String getCacheDirPath() {
        return getAppDirPath() + File.separator + "cache";
    }

    public static String getImagesDirPath() {
        return getAppDirPath() + File.separator + "images";
    }

    public static String getCacheFilePath(String fileName) {
        return getCacheDirPath() + File.separator + fileName;
    }

    public static void ensureDirectories() {
        new File(getCacheDirPath()).mkdirs();
        new File(getImagesDirPath()).mkdirs();
    }

    /** ".jpg" for "a/b.jpg"; "" when the last path segment has no dot. */
    public static String getFileExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }

    /** The cache copies ("pic" + index + extension) of the pictures chosen in SelectionCache. */
    public static List<String> getChosenImagePaths() {
        List<String> paths = new ArrayList<String>();
        List<String> chosen = SelectionCache.getSelectedPaths();
        for (int i = 0; i < chosen.size(); i++) {
            paths.add(getCacheFilePath("pic" + i + getFileExtension(chosen.get(i))));
        }
        return paths;
    }

    /** Decodes a picture file sampled down by powers of two; null if it cannot be decoded. */
    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= MAX_SIDE || options.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes the bitmap into the cache directory under fileName on a background thread. */
    public static void saveBitmapAsync(final String fileName, final Bitmap bitmap) {
        new Thread() {
            @Override
            public void run() {
                new File(getCacheDirPath()).mkdirs();
                try {
                    OutputStream out = new FileOutputStream(getCacheFilePath(fileName));
                    try {
                        boolean png = fileName.toLowerCase().endsWith(".png");
                        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    AppLogger.error("storage", "save " + fileName + " failed: " + e);
                }
            }
        }.start();
    }

    /** Downloads url into path on the calling thread; a failure is logged and leaves no file. */
    public static void downloadFile(String url, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            InputStream in = new URL(url).openStream();
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            file.delete();
            AppLogger.error("storage", "download " + url + " failed: " + e);
        }
    }

    /** Bytes of all files under path; 0 for a missing path. */
    public static long getDirectorySize(String path) {
        File file = new File(path);
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirectorySize(child.getAbsolutePath());
            }
        }
        return size;
    }

    /** Hands the saved pictures to the media scanner so that the gallery shows them. */
    public static void notifyMediaScan(Context context) {
        File[] files = new File(getImagesDirPath()).listFiles();
        if (files == null) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
