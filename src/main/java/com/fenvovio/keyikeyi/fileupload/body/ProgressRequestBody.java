package com.fenvovio.keyikeyi.fileupload.body;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.fenvovio.keyikeyi.fileupload.listener.ProgressListener;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 描述：处理带进度的请求体
 * 
 */
public class ProgressRequestBody extends RequestBody {
    
    // 实际的待包装请求体
    private final RequestBody delegate;

    private BufferedSink bufferedSink;

    // 进度回调接口
    private final ProgressListener progressListener;

    /**
     * 构造函数，赋值
     * 
     */
    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.progressListener = listener;
    }

    /**
     * 重写调用实际的请求体的contentType
     * 
     */
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    /**
     * 重写调用实际的请求体的contentLength
     * 
     * @throws IOException 异常
     * 
     */
    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    /**
     * 重写进行写入
     * 
     * @param sink BufferedSink
     * @throws IOException 异常
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each write wraps the sink it is given, so a second write (a retry) goes to the new sink
        // and counts from 0.
        //包装
        bufferedSink = Okio.buffer(wrapSink(sink));
        //写入
        delegate.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    /**
     * 写入，回调进度接口
     * 
     * @param sink Sink
     * @return Sink
     */
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long totalBytes = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are forwarded before they are counted, so progress covers only data
                // already passed down.
                super.write(source, byteCount);
                // 0 means "not read yet", so a length of 0 is read again on every write. An
                // unknown length of -1 is cached, and done is then never reported.
                if (totalBytes == 0) {
                    //获得contentLength的值，后续不再调用
                    totalBytes = contentLength();
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;
                //回调
                if (progressListener != null) {
                	// done is true only on an exact match. For example, two 4096-byte writes of an
                	// 8192-byte body report done on the second write.
                	progressListener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
                }
            }
        };
    }
}
