/*
 * Joins Volley's success and error listeners so one object receives both outcomes.
 */
package com.fenvovio.keyikeyi.utils.net;

import com.android.volley.Response;

public interface ResponseCallback<T> extends Response.ErrorListener, Response.Listener<T> {
}
