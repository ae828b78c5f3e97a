/*
 * Builds the text the edit would produce and drops the edit, returning an empty replacement,
 * unless that text is empty or digits with up to two decimals.
 */
package com.fenvovio.keyikeyi.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入: 数字, 最多两位小数; 使结果不合规的输入被丢弃
 */
public class DecimalInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return result.matches("(\\d+(\\.\\d{0,2})?)?") ? null : "";
    }
}
