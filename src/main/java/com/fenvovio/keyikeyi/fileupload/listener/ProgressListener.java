package com.fenvovio.keyikeyi.fileupload.listener;

/**
 * 描述：进度监听接口
 * 
 */
public interface ProgressListener {

	/**
	 * 执行状态
	 * 
	 * @param bytesRead 写入字节数
	 * @param totalBytes 总字节数
	 * @param done 完成标识
	 */
	void onProgress(long bytesRead, long totalBytes, boolean done);

}
