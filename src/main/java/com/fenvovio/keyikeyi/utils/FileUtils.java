/*
 * Checks whether external storage is mounted, deletes a file or a directory tree, and picks a
 * storage root: external storage when it is mounted, otherwise a path under the data directory.
 */
package com.fenvovio.keyikeyi.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * File operation helper.
 */
public class FileUtils {

    /**
     * Check storage mounted status.
     */
    public static boolean isExternalStorageMounted() {
        boolean result = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return result;
    }

    /**
     * Delete file or directory.
     */
    public static boolean deleteRecursively(String filePath) {
        // A null path or a path that does not exist returns false. True means only that the path
        // existed and its deletion was tried, not that every delete succeeded.
        boolean result = false;

        final String TAG = "";
        if (filePath == null) {
            Log.e(TAG, "Invalid param. filePath: " + filePath);
            return false;
        }
        File source = new File(filePath);
        if (source != null && source.exists()) {
            // Children are removed first, recursing into subdirectories, because File.delete
            // removes only empty directories.
            if (source.isDirectory()) {
                File[] files = source.listFiles();
                for (int index = 0; files != null && index < files.length; index++) {
                    Log.d(TAG, "delete filePath: " + files[index].getAbsolutePath());
                    if (files[index].isDirectory()) {
                        deleteRecursively(files[index].getAbsolutePath());
                    } else {
                        files[index].delete();
                    }
                }
            }
            Log.d(TAG, "delete filePath: " + source.getAbsolutePath());
            source.delete();
            result = true;
        }
        return result;
    }

    public static String getStorageRoot() {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            // The fallback appends "/data/" to the data directory path, so unlike the external
            // path it ends with a slash.
            return Environment.getDataDirectory().getAbsolutePath() + "/data/";
        }
    }

}
