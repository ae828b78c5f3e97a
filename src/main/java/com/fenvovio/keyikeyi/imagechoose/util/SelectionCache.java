/*
 * Process-wide store of selected image paths, shared by the chooser screens and guarded by one
 * lock. The list is created lazily, keeps each path once in insertion order, and
 * clearSelectedPaths drops it so the next call starts empty.
 */
package com.fenvovio.keyikeyi.imagechoose.util;

import java.util.ArrayList;

/**
 * 用于共享用户选定的图片结果
 */
public class SelectionCache {
    public static int maxSelectCount;
    private static SelectionCache instance = null;
    private static Object lock = new Object();
    private static ArrayList<String> selectedPaths = null;

    public static void addSelectedPath(String path) {
        synchronized (lock) {
            if (selectedPaths == null) {
                selectedPaths = new ArrayList<String>();
            }
            if (!selectedPaths.contains(path)) selectedPaths.add(path);
        }
    }

    public static boolean canSelectMore() {
        // maxSelectCount starts at 0, so this stays false until a caller raises it; with 9 allowed
        // and 9 held it returns false. addSelectedPath does not check the limit.
        return getSelectedCount() < maxSelectCount;
    }

    public static int getSelectedCount() {
        synchronized (lock) {
            if (selectedPaths == null) {
                selectedPaths = new ArrayList<String>();
            }
            return selectedPaths.size();
        }
    }

    public static void removeSelectedPath(String path) {
        synchronized (lock) {
            if (selectedPaths == null) {
                selectedPaths = new ArrayList<String>();
            }
            if (selectedPaths.contains(path)) selectedPaths.remove(path);
        }
    }

    public static ArrayList<String> getSelectedPaths() {
        synchronized (lock) {
            if (selectedPaths == null) {
                selectedPaths = new ArrayList<String>();
            }
            // The stored list itself is returned, so callers see later additions and removals.
            return selectedPaths;
        }
    }

    public static void clearSelectedPaths() {
        synchronized (lock) {
            selectedPaths = null;
        }
    }

}
