package com.fenvovio.keyikeyi.utils;

public class ConvertUtils {

    /** Numeric text as an int, spaces around it ignored (StringUtils.toInt); null or anything else gives 0. */
    public static int toInt(Object value) {
        return StringUtils.toInt(value == null ? null : value.toString().trim());
    }
}
