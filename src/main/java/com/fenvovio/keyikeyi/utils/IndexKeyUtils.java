package com.fenvovio.keyikeyi.utils;

import java.nio.charset.Charset;

/**
 * 名字的索引字母: 拉丁字母取其大写, 常用汉字取拼音首字母(按 GB2312 一级字库的拼音排序区间)
 */
public class IndexKeyUtils {
    /** GB2312 codes where each initial's characters start; the last entry ends the range of Z. */
    private static final int[] STARTS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062,
            49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290};
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final Charset GB2312 = Charset.forName("GB2312");

    /** The index letter of the first character, or fallback when it has none. */
    public static String getIndexLetter(String text, String fallback) {
        String letter = text == null || text.isEmpty() ? null : letterOf(text.charAt(0));
        return letter == null ? fallback : letter;
    }

    /** The index letters of all characters that have one ("张三", "zs" and "ZS" all give "ZS"), or fallback when none has. */
    public static String getIndexKey(String text, String fallback) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; text != null && i < text.length(); i++) {
            String letter = letterOf(text.charAt(i));
            if (letter != null) {
                key.append(letter);
            }
        }
        return key.length() == 0 ? fallback : key.toString();
    }

    private static String letterOf(char c) {
        if (c < 128) {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : null;
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return null;
        }
        int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length(); i++) {
            if (code >= STARTS[i] && code < STARTS[i + 1]) {
                return String.valueOf(LETTERS.charAt(i));
            }
        }
        return null;
    }
}
