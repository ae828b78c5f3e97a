package com.fenvovio.keyikeyi.obj.event;

/**
 * Download progress of a new version, in percent.
 */
public class ProgressEvent {
    private int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
