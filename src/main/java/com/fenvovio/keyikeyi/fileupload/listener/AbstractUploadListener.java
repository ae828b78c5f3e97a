/*
 * Turns the generic upload callback hooks into five narrower abstract methods, so a subclass
 * implements only upload events. Response and error hooks come through the parent's message
 * handler, and progress hooks come through the main-looper dispatch handler.
 */
package com.fenvovio.keyikeyi.fileupload.listener;

import java.io.IOException;

import okhttp3.Response;

/**
 * 描述：抽象上传监听器
 * 
 */
public abstract class AbstractUploadListener extends AbstractUploadCallback {

	/**
	 * 开始上传！
	 */
	public abstract void onStartUpload();
	
	/**
	 * 上传完成！
	 */
	public abstract void onFinishUpload();
	
	/**
	 * 上传成功！
	 * 
	 * @param response Response
	 * @throws IOException 异常
	 */
	public abstract void onSuccess(final Response response) throws IOException;
	
	/**
	 * 上传失败！
	 */
	public abstract void onUploadFailed();
	
	/**
	 * 上传进度更新
	 * @param bytesWritten 已上传的大小
	 * @param contentLength	整个上传文件的总大小
	 */
	public abstract void onProgressUpdate(long bytesWritten, long contentLength);
	
	@Override
	public void handleResponse(final Response response) throws IOException {
		// An IOException thrown by onSuccess propagates to the parent's handler, which turns it
		// into onError and so into onUploadFailed.
		onSuccess(response);
	}
	
	@Override
	public void onError() {
		onUploadFailed();	
	}

	@Override
	public void onProgressChanged(long bytesWritten, long contentLength, boolean finished) {
		super.onProgressChanged(bytesWritten, contentLength, finished);
		// The finished flag is dropped here, because completion is reported separately through
		// onFinishUpload.
		onProgressUpdate(bytesWritten, contentLength);
	}

	@Override
	public void onStart(long bytesWritten, long contentLength, boolean finished) {
		super.onStart(bytesWritten, contentLength, finished);
		onStartUpload();
	}

	@Override
	public void onFinish(long bytesWritten, long contentLength, boolean finished) {
		super.onFinish(bytesWritten, contentLength, finished);
		onFinishUpload();
	}

	
}
