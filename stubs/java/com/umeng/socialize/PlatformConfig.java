// Stand-in for the Umeng share SDK's PlatformConfig: keeps the platform keys, which no platform here reads.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> keys = new HashMap<>();

    public static void setWeixin(String id, String secret) {
        keys.put("weixin", new String[] {id, secret});
    }

    public static void setSinaWeibo(String key, String secret) {
        keys.put("sina", new String[] {key, secret});
    }

    public static void setQQZone(String id, String key) {
        keys.put("qq", new String[] {id, key});
    }
}
