/*
 * Wraps an OkHttp request body in a ProgressRequestBody, so its upload reports cumulative bytes to
 * the listener while keeping the body's type and length.
 */
package com.fenvovio.keyikeyi.fileupload.factory;

import okhttp3.RequestBody;

import com.fenvovio.keyikeyi.fileupload.body.ProgressRequestBody;
import com.fenvovio.keyikeyi.fileupload.listener.ProgressListener;

/**
 * 描述：请求体工厂
 */
public class RequestBodyFactory {
    
    /**
     * 创建请求体
     */
    public static ProgressRequestBody create(RequestBody requestBody, ProgressListener listener) {
        return new ProgressRequestBody(requestBody, listener);
    }
}
