/*
 * Keeps a process-wide stack of pushed activities so that groups of them can be finished together,
 * and turns server error codes into user feedback. Activities enter through push, and each finish
 * method walks the same shared static stack, removing finished entries through the iterator so the
 * loop stays valid. handleErrorCode relies on finishActivitiesExcept to close everything but the
 * login and main screens after a forced logout. Nothing here assigns currentActivity.
 */
package com.fenvovio.keyikeyi.app;

import android.app.Activity;

import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.login.LoginActivity;
import com.fenvovio.keyikeyi.ui.login.LoginHelper;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.ToastUtils;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity栈管理类
 */
public class ActivityStack {
    public static Activity currentActivity;

    private static ActivityStack instance;
    /**
     * Stays null until the first push creates it.
     */
    private static Stack<Activity> activities;

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Appends to the end, so the same activity pushed twice is stored twice.
     */
    public void push(Activity activity) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        activities.add(activity);
    }

    /**
     * Returns silently for a null activity and for codes 3509 and 3520, and ignores 3002 while
     * AppState.hasLocation is true; any other code shows message as a toast.
     */
    public void handleErrorCode(Activity actitity, int errorCode, String message) {

        AppLogger.infoWithStack("judgeerrorcode", "judgeErrorCode", 1);

        if (actitity == null) {
            return;
        }

        if (errorCode == 3509) {
            return;
        }

        if (errorCode == 3520) {
            return;
        }

        if (errorCode == 3002 && AppState.hasLocation) {
            return;
        }

        if (errorCode == 3002) {
            // 账号在别处登录: 退出登录并只保留登录页和主页
            ToastUtils.show(actitity, "您的账号已在别处登录,请重新登录");
            LoginActivity.start(actitity);
            LoginHelper.logout();
            DataManager.getInstance(actitity).clearCurrentUser();

            if (actitity instanceof Activity_Main) {
                ((Activity_Main) actitity).getSlidePanelLayout().closePane();
            }

            // LoginActivity and Activity_Main instances are kept, so the login screen started
            // above is not finished by this trim.
            getInstance().finishActivitiesExcept(LoginActivity.class, Activity_Main.class);
        } else {
            ToastUtils.show(actitity, message);
        }

    }

    /**
     * Matches by exact runtime class with equals, so a subclass of a listed class is still
     * finished. Example: stack [Main, Detail, Login] called with (Login, Main) finishes only
     * Detail.
     */
    public void finishActivitiesExcept(Class<?>... classArray) {
        if (classArray == null || classArray.length == 0) {
            return;
        }

        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Stays true when no listed class matched, which marks the activity for finishing.
            boolean isExcluded = true;
            for (Class<?> clazz : classArray) {
                if (activity.getClass().equals(clazz)) {
                    isExcluded = false;
                    break;
                }
            }
            if (isExcluded) {
                iterator.remove();
                activity.finish();
            }
        }

    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The inverse of finishActivitiesExcept: only activities whose exact class is listed are
     * removed and finished.
     */
    public void finishActivitiesOf(Class<?>... classes) {
        if (classes == null || classes.length == 0) {
            return;
        }

        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();

            boolean isTarget = false;
            for (Class<?> clazz : classes) {
                if (activity.getClass().equals(clazz)) {
                    isTarget = true;
                    break;
                }
            }
            if (isTarget) {
                iterator.remove();
                activity.finish();
            }
        }
    }

    /**
     * Entries are finished by index and the stack is cleared once afterwards, so indices do not
     * shift during the loop.
     */
    public void finishAll() {
        int size = activities.size();
        for (int i = 0; i < size; ++i) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }

        activities.clear();
    }

}
