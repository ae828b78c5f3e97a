/*
 * From Honeycomb on, tasks start on the shared thread pool so they run side by side rather than
 * one after another; older releases use plain execute.
 */
package com.fenvovio.keyikeyi.imagechoose.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

/**异步任务工具*/
public class TaskRunner {

    @SuppressLint("NewApi")
    public static <Params, Progress, Result> void executeTask(AsyncTask<Params, Progress, Result> task, Params... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }

}
