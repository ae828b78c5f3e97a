package com.fenvovio.keyikeyi.utils;

public class ConvertUtils {

    /** A number or numeric text as an int; null or anything else gives 0. */
    public static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
