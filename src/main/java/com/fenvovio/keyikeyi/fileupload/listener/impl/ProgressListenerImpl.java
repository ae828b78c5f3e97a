package com.fenvovio.keyikeyi.fileupload.listener.impl;

import android.os.Handler;
import android.os.Message;

import com.fenvovio.keyikeyi.fileupload.listener.ProgressListener;
import com.fenvovio.keyikeyi.fileupload.listener.impl.handler.WeakProgressHandler;
import com.fenvovio.keyikeyi.fileupload.listener.impl.model.ProgressModel;

/**
 * 描述：进度监听实现
 * 
 */
public abstract class ProgressListenerImpl implements ProgressListener {
	
	// 是否已经开始开关
	private boolean started = false;

	/**
	 * 派发处理器
	 * 
	 */
	private static class DispatchHandler extends WeakProgressHandler {

		/**
		 * 构造函数，初始化
		 * 
		 * @param listener 监听器
		 */
		public DispatchHandler(ProgressListenerImpl listener) {
			// The dispatcher keeps this listener only through a weak reference.
			super(listener);
		}

		/**
		 * 派发开始
		 * 
		 * @param listener 监听器
		 * @param bytesWritten 当前写入字节数
		 * @param totalBytes 总字节数
		 * @param done 完成标识
		 */
		@Override
		public void dispatchStart(ProgressListenerImpl listener,final long bytesWritten,final long totalBytes,final boolean done) {
			if (listener != null) {
				listener.onStart(bytesWritten, totalBytes, done);
			}
		}

		/**
		 * 派发进度
		 * 
		 * @param listener 监听器
		 * @param bytesWritten 当前写入字节数
		 * @param totalBytes 总字节数
		 * @param done 完成标识
		 */
		@Override
		public void dispatchProgress(ProgressListenerImpl listener,final long bytesWritten,final long totalBytes,final boolean done) {
			if (listener != null) {
				listener.onProgressChanged(bytesWritten, totalBytes, done);
			}
		}

		/**
		 * 派发完成
		 * 
		 * @param listener 监听器
		 * @param bytesWritten 当前写入字节数
		 * @param totalBytes 总字节数
		 * @param done 完成标识
		 */
		@Override
		public void dispatchFinish(ProgressListenerImpl listener,final long bytesWritten,final long totalBytes,final boolean done) {
			if (listener != null) {
				listener.onFinish(bytesWritten, totalBytes, done);
			}
		}

	}
	

	// 进度处理器
	private final Handler handler = new DispatchHandler(this);

	/**
	 * 进度变化抽象方法，子类必须实现
	 * 
	 * @param bytesWritten 当前写入字节数
	 * @param totalBytes 总字节数
	 * @param done 完成标识
	 */
	public abstract void onProgressChanged(final long bytesWritten,final long totalBytes,final boolean done);
	
	/**
	 * 开始
	 * 
	 * @param bytesWritten 当前写入字节数
	 * @param totalBytes 总字节数
	 * @param done 完成标识
	 */
	public void onStart(final long bytesWritten,final long totalBytes,final boolean done) {};
	
	/**
	 * 完成
	 * 
	 * @param bytesWritten 当前写入字节数
	 * @param totalBytes 总字节数
	 * @param done 完成标识
	 */
	public void onFinish(final long bytesWritten,final long totalBytes,final boolean done) {};


	/**
	 * 进度变化回调
	 * 
	 * @param bytesWritten 当前写入字节数
	 * @param totalBytes 总字节数
	 * @param done 完成标识
	 */
	@Override
	public void onProgress(final long bytesWritten,final long totalBytes,final boolean done) {
		// started is never reset, so one instance reports onStart only once, even if it is reused
		// for another upload.
		if(!started){
			started = true;
			// These message codes are shared with WeakProgressHandler: 2 start, 1 progress, 3
			// finish. Within one write they are queued in that order, so onStart comes before the
			// first progress and onFinish after the last.
			final Message message = Message.obtain();
			// Each message gets its own ProgressModel because it is handled later on the main
			// looper while writing continues.
			message.obj = new ProgressModel(bytesWritten, totalBytes, done);
			message.what = 2;
			handler.sendMessage(message);
		}
		final Message message = Message.obtain();
		message.obj = new ProgressModel(bytesWritten, totalBytes, done);
		message.what = 1;
		handler.sendMessage(message);
		// done comes from ProgressRequestBody's exact byte match, so without that match onFinish
		// never fires.
		if(done){
			final Message finishMessage = Message.obtain();
			finishMessage.obj = new ProgressModel(bytesWritten, totalBytes, done);
			finishMessage.what = 3;
			handler.sendMessage(finishMessage);
		}
	}

}
