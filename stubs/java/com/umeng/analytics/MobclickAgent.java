// Stand-in for the Umeng analytics SDK's MobclickAgent: it records nothing.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.social.UMPlatformData;

/**
 * Each method is empty, so nothing is recorded, unlike Umeng's agent, which records sessions and
 * events.
 */
public class MobclickAgent {
    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignIn(String provider, String userId) {
    }

    public static void onSocialEvent(Context context, UMPlatformData data) {
    }
}
