/*
 * Base Handler that delivers upload progress events on the main thread while holding its listener
 * only weakly. ProgressListenerImpl posts messages with what 2 for start, 1 for progress and 3 for
 * finish, each carrying a ProgressModel. handleMessage unpacks that model and calls the matching
 * abstract dispatch method. If the listener has been garbage-collected, queued messages are
 * dropped without a call.
 */
package com.fenvovio.keyikeyi.fileupload.listener.impl.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvovio.keyikeyi.fileupload.listener.impl.ProgressListenerImpl;
import com.fenvovio.keyikeyi.fileupload.listener.impl.model.ProgressModel;

import java.lang.ref.WeakReference;

/**
 * 描述：弱引用进度处理器
 * 
 */
public abstract class WeakProgressHandler extends Handler {
    
    // 弱引用
    private final WeakReference<ProgressListenerImpl> listenerRef;

    /**
     * 派发开始
     * 
     * @param listener 监听器
     * @param bytesWritten 当前写入字节数
     * @param totalBytes 总字节数
     * @param done 完成标识
     */
    public abstract void dispatchStart(ProgressListenerImpl listener, final long bytesWritten, final long totalBytes, final boolean done);
    
    /**
     * 派发进度
     * 
     * @param listener 监听器
     * @param bytesWritten 当前写入字节数
     * @param totalBytes 总字节数
     * @param done 完成标识
     */
    public abstract void dispatchProgress(ProgressListenerImpl listener, final long bytesWritten, final long totalBytes, final boolean done);
    
    /**
     * 派发完成
     * 
     * @param listener 监听器
     * @param bytesWritten 当前写入字节数
     * @param totalBytes 总字节数
     * @param done 完成标识
     */
    public abstract void dispatchFinish(ProgressListenerImpl listener, final long bytesWritten, final long totalBytes, final boolean done);

    /**
     * 构造函数，初始化
     * 
     * @param listener 监听器
     */
    public WeakProgressHandler(ProgressListenerImpl listener) {
        // Binding to the main looper makes dispatch run on the UI thread, whatever thread builds
        // the handler or sends from the upload's write path.
        super(Looper.getMainLooper());
        // A weak reference lets the listener be collected while messages are still queued, instead
        // of the queue keeping it alive.
        listenerRef = new WeakReference<ProgressListenerImpl>(listener);
    }

    /**
     * 消息处理
     * 
     * @param msg 消息
     */
    @Override
    public void handleMessage(Message msg) {
        ProgressListenerImpl listener = null;
        ProgressModel model;
        // msg.obj is cast to ProgressModel only under a known code. Any other what value goes
        // untouched to the default Handler handling.
        switch (msg.what) {
        case 1:
            listener = listenerRef.get();
            if (listener != null) {
                model = (ProgressModel) msg.obj;
                dispatchProgress(listener,model.getCurrentBytes(),model.getTotalBytes(),model.isDone());
            }
            break;            
        case 2:
            listener = listenerRef.get();
            if (listener != null) {
                model = (ProgressModel) msg.obj;
                dispatchStart(listener,model.getCurrentBytes(),model.getTotalBytes(),model.isDone());
            }
            break;
        case 3:
            listener = listenerRef.get();
            if (listener != null) {
                model = (ProgressModel) msg.obj;
                dispatchFinish(listener,model.getCurrentBytes(),model.getTotalBytes(),model.isDone());
            }
            break;
        default:
            super.handleMessage(msg);
            break;            
        }
    }
}
