/*
 * Maps the degree codes "1" to "6" to display labels.
 */
package com.fenvovio.keyikeyi.obj;

import java.util.HashMap;
import java.util.Map;

public class UserDegree {
    private static Map<String, String> map;

    /**
     * Builds the map on the first call and returns that same instance afterwards, so a change made
     * by any caller is seen by all. Any code outside "1" to "6" looks up as null.
     */
    public static Map<String, String> getMap() {
        if (map == null) {
            map = new HashMap<>();
            map.put("1", "高中以下");
            map.put("2", "大专");
            map.put("3", "本科");
            map.put("4", "硕士");
            map.put("5", "博士");
            map.put("6", "博士后以上");
        }
        return map;
    }
}
