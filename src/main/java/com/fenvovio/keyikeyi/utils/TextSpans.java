/*
 * Builds SpannableStringBuilder text in which chosen parts carry a ForegroundColorSpan: either the
 * regex matches inside one string, or a middle piece placed between two others.
 */
package com.fenvovio.keyikeyi.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextSpans {


    /**
     * make text become colors
     * @param text text to handle
     * @param regex regular expression
     * @param color color to make
     * @param multi color every match, else only the first
     * @return colorful string
     */
    public static SpannableStringBuilder highlightMatches(String text, String regex, int color, boolean multi) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(regex)) {
            return builder;
        }

        Pattern pattern;
        try {
            pattern = Pattern.compile(regex);
        } catch (Exception e) {//pattern.compile error
            // The fallback [^0-9] matches single non-digit chars. For "abc12" it colors a, b and c
            // separately when multi is true, or only "a" when multi is false.
            pattern = Pattern.compile("[^0-9]");//not number
        }

        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            ForegroundColorSpan foreColorSpan = new ForegroundColorSpan(color);
            builder.setSpan(foreColorSpan, matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!multi) {
                break;
            }
        }

        return builder;
    }

    public static SpannableStringBuilder buildColoredText(String first, String highlighted, String second, int color) {
        int selectInt = first.length();
        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(first);
        builder.append(highlighted);
        ForegroundColorSpan foreColorSpan = new ForegroundColorSpan(color);

        builder.append(second);


        // The span covers [first.length(), first.length() + highlighted.length()), so ("Pay ",
        // "10", " yuan") colors indexes 4 and 5. EXCLUSIVE_EXCLUSIVE leaves text later inserted at
        // either edge uncolored.
        builder.setSpan(foreColorSpan, selectInt, selectInt + highlighted.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }
}
