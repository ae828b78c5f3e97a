package com.fenvovio.keyikeyi.fileupload.listener.impl.model;

/**
 * One progress report of an upload, carried in a Message to the main looper.
 */
public class ProgressModel {
	private final long currentBytes;
	private final long totalBytes;
	private final boolean done;

	public ProgressModel(long currentBytes, long totalBytes, boolean done) {
		this.currentBytes = currentBytes;
		this.totalBytes = totalBytes;
		this.done = done;
	}

	public long getCurrentBytes() {
		return currentBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public boolean isDone() {
		return done;
	}
}
