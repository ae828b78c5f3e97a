/*
 * Keeps boolean settings in one private preferences file, reached through a single shared
 * instance. init must run before any getter or setter, because until then the preferences field is
 * null.
 */
package com.fenvovio.keyikeyi.tt.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvovio.keyikeyi.tt.imservice.event.SessionEvent;

import de.greenrobot.event.EventBus;

/**
 * IM 的用户设置: 各项开关 (如免打扰) 与置顶的会话
 */
public class ConfigurationSp {
    public enum CfgDimension {
        /** 免打扰: 勾选后收到消息不再弹出通知 */
        NOTIFICATION
    }

    private static final ConfigurationSp inst = new ConfigurationSp();
    private SharedPreferences sp;

    public static ConfigurationSp instance() {
        return inst;
    }

    public void init(Context context) {
        // The application context is used, so the singleton is not tied to the caller's lifetime.
        sp = context.getApplicationContext().getSharedPreferences("tt_configuration", Context.MODE_PRIVATE);
    }

    public boolean getCfg(String key, CfgDimension dimension) {
        // The key is the dimension name, an underscore and the caller's key; for example,
        // NOTIFICATION with "1_42" reads "NOTIFICATION_1_42". Unset keys read false.
        return sp.getBoolean(dimension.name() + "_" + key, false);
    }

    public void setCfg(String key, CfgDimension dimension, boolean value) {
        sp.edit().putBoolean(dimension.name() + "_" + key, value).apply();
    }

    public boolean isTopSession(String sessionKey) {
        return sp.getBoolean("top_" + sessionKey, false);
    }

    public void setSessionTop(String sessionKey, boolean isTop) {
        sp.edit().putBoolean("top_" + sessionKey, isTop).apply();
        // Posted after the write, so listeners that re-sort the recent list through isTopSession
        // already see the new value.
        EventBus.getDefault().post(SessionEvent.SET_SESSION_TOP);
    }
}
