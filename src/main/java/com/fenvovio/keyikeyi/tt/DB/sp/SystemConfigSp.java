/*
 * Keeps string settings keyed by enum name in a private preferences file through one shared
 * instance; init must run before any read or write.
 */
package com.fenvovio.keyikeyi.tt.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM 的系统配置 (如消息服务器地址的查询入口)
 */
public class SystemConfigSp {
    public enum SysCfgDimension {
        LOGINSERVER
    }

    private static final SystemConfigSp inst = new SystemConfigSp();
    private SharedPreferences sp;

    public static SystemConfigSp instance() {
        return inst;
    }

    public void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("tt_system_config", Context.MODE_PRIVATE);
    }

    public String getStrConfig(SysCfgDimension dimension) {
        // An unset value reads as an empty string, which IMLoginManager treats as a cue to use
        // UrlConstant.ACCESS_MSG_ADDRESS instead.
        return sp.getString(dimension.name(), "");
    }

    public void setStrConfig(SysCfgDimension dimension, String value) {
        sp.edit().putString(dimension.name(), value).apply();
    }
}
