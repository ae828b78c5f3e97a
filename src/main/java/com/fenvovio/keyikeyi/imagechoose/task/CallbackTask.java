/*
 * Base for background tasks that report to a ResultListener. Subclasses fill message and result,
 * and the Boolean returned by doInBackground is passed on to the listener in onPostExecute, on the
 * UI thread.
 */
package com.fenvovio.keyikeyi.imagechoose.task;

import android.os.AsyncTask;

import com.fenvovio.keyikeyi.imagechoose.listener.ResultListener;

public abstract class CallbackTask extends AsyncTask {
    protected String message;
    protected boolean cancelled;
    protected Object result;

    protected ResultListener callback;

    public CallbackTask() {
        super();
        this.message = "";
        this.cancelled = false;
        this.result = null;
        this.callback = null;
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    protected void deliverResult(Boolean success) {
        // Nothing is delivered when cancelled is set or no listener was given.
        if (!cancelled && callback != null) {
            callback.onResult(success, message, result);
        }
    }

    @Override
    protected void onPostExecute(Object success) {
        deliverResult((Boolean) success);
    }
}
