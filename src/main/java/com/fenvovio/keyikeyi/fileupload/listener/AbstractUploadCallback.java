package com.fenvovio.keyikeyi.fileupload.listener;

import android.os.Handler;
import android.os.Message;

import com.fenvovio.keyikeyi.fileupload.listener.impl.ProgressListenerImpl;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 描述：抽象上传回调
 * 
 */
public abstract class AbstractUploadCallback extends ProgressListenerImpl implements Callback {
    
    // 上传处理器
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // OkHttp calls onFailure and onResponse on a background thread. handler2 is a no-arg
            // Handler, so it runs handleResponse and onError on the looper of the thread that
            // built this object. That thread must have a Looper.
            switch (msg.what) {
            case 0:
                try {
                    // An IOException from handleResponse ends here, and onError is called for
                    // it.
                    handleResponse((Response) msg.obj);
                } catch (IOException e) {
                    onError();
                }
                break;
            case 1:
                onError();
                break;
            }
        }
    };
    
    /**
     * 失败处理
     * 
     * @param call Call
     * @param e IOException
     */
    @Override
    public void onFailure(final Call call, final IOException e) {
        // Code 1 means failure. The exception is not passed on.
        handler2.sendMessage(handler2.obtainMessage(1));
    }

    /**
     * 成功处理
     * 
     * @param call Call
     * @param response Response
     */
    @Override
    public void onResponse(final Call call, final Response response) {
        // Code 0 means success. The Response travels as msg.obj to handleResponse.
        handler2.sendMessage(handler2.obtainMessage(0, response));
    }

    /**
     * 失败处理
     * 
     */
    public abstract void onError();

    /**
     * 成功处理
     * 
     * @param response Response
     * @throws IOException 异常
     */
    public abstract void handleResponse(Response response) throws IOException;

    /**
     * 抽象上传回调方法
     * 
     * @param bytesWritten 已写入的字节数
     * @param contentLength 所需上传的字节数
     * @param finished 是否上传完成
     */
    @Override
    public void onProgressChanged(long bytesWritten, long contentLength, boolean finished) {
    }

    /**
     * 开始上传！
     * 
     * @param bytesWritten 已写入的字节数
     * @param contentLength 所需上传的字节数
     * @param finished 是否上传完成
     */
	@Override
	public void onStart(long bytesWritten, long contentLength, boolean finished) {
		super.onStart(bytesWritten, contentLength, finished);
	}

	/**
	 * 上传完成！
	 * 
	 * @param bytesWritten 已写入的字节数
	 * @param contentLength 所需上传的字节数
	 * @param finished 是否上传完成
	 */
	@Override
	public void onFinish(long bytesWritten, long contentLength, boolean finished) {
		super.onFinish(bytesWritten, contentLength, finished);
	}

}
