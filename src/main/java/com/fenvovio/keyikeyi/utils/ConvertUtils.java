package com.fenvovio.keyikeyi.utils;

public class ConvertUtils {

    /** Numeric text as an int, spaces around it ignored (StringUtils2.toInt); null or anything else gives 0. */
    public static int toInt(Object value) {
        return StringUtils2.toInt(value == null ? null : value.toString().trim());
    }
}
