package com.fenvovio.keyikeyi.imagechoose.listener;

/**
 * Hears how a background task ended: whether it succeeded, its message and its result.
 */
public interface ResultListener {
    void onResult(boolean success, String message, Object result);
}
