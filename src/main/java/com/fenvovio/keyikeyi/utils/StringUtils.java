/*
 * Static helpers for parsing numbers and dates, checking and shortening user text, masking e-mail
 * addresses and formatting amounts. The methods do not depend on each other, except that toInt
 * delegates to parseIntOrDefault. parseDateTime takes its formatter from a per-thread
 * SimpleDateFormat, while the public DateFormat and DecimalFormat fields are single shared
 * instances.
 */
package com.fenvovio.keyikeyi.utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern regexPattern = Pattern.compile("");

    public static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static DateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static DateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * DecimalFormat uses the last grouping interval, so this groups by three with two decimals:
     * 1234567.5 formats as 1,234,567.50.
     */
    public static DecimalFormat moneyFormat = new DecimalFormat("###,####,##0.00");
    public static DecimalFormat integerFormat = new DecimalFormat("#0");

    /**
     * Gives each thread its own SimpleDateFormat, since one instance keeps parse state between
     * calls; parseDateTime reads from this one.
     */
    private static final ThreadLocal<SimpleDateFormat> dateTimeThreadLocal = new ThreadLocal<SimpleDateFormat>(){
        protected SimpleDateFormat createFormat(){
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateThreadLocal = new ThreadLocal<SimpleDateFormat>(){
        protected SimpleDateFormat createFormat(){
            return new SimpleDateFormat("yyyy-MM-dd");
        }

        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }
    };

    /**
     * obj为null时默认为0，否则解析其字符串，解析失败也为0
     * @param obj
     * @return
     */
    public static int toInt(Object obj){
        int result = 0;
        if(obj != null){
            // Parses obj.toString(), so a Double 3.0 becomes "3.0", fails integer parsing and
            // returns 0 rather than 3.
            result = parseIntOrDefault(obj.toString(), 0);
        }

        return  result;
    }

    /**
     * Any exception from Integer.parseInt yields defaultValue, including a null value or padded
     * text such as " 5".
     */
    public static int parseIntOrDefault(String value, int defaultValue){
        try{
            return Integer.parseInt(value);
        }catch (Exception e){}

        return defaultValue;
    }

    /**
     * Below 1000 the fraction is cut off, so 999.9 gives "999". From 1000 on, the value is divided
     * by 1000 and kept to at most two decimals without rounding: 1234 gives "1.234", cut to
     * "1.23"; 1500 gives "1.5"; 12000 gives "12.0". No unit suffix is added.
     */
    public static String formatCompactNumber(double value){
        String result = "";
        if(value < 1000){
            result = String.valueOf(value);
            result = result.contains(".")? result.substring(0, result.indexOf(".")) + "" : result + "";
        }else{
            result = String.valueOf(value / 1000d);
            if(result.contains(".")){
                if(result.indexOf(".") == result.length() - 3){
                    result = result + "";
                }else if(result.indexOf(".") == result.length() - 2){
                    result = result + "";
                }else{
                    result = result.substring(0, result.indexOf(".") + 3) + "";
                }
            }else{
                result = result + "";
            }
        }

        return result;
    }

    /**
     * Only ParseException is caught, so unparsable text returns null and callers must handle a
     * null Date.
     */
    public static Date parseDateTime(String timeStr){
        Date date = null;
        try {
            date = dateTimeThreadLocal.get().parse(timeStr);
        } catch (ParseException e) {}

        return date;
    }


    /**
     * 空或空白
     * @param str
     * @return
     */
    public static boolean isBlank(String str){
        // Only space, tab, CR and LF count as blank. A string made of those returns true, while
        // any other character, even a form feed, makes it false.
        boolean isBlank = false;

        if(str == null || "".equals(str)){
            return true;
        }

        for(int i = 0; i < str.length(); i++){
            if(str.charAt(i) != ' ' && str.charAt(i) != '\t'
                    && str.charAt(i) != '\r' && str.charAt(i) != '\n'){
                return false;
            }else{
                isBlank = true;
            }
        }

        return isBlank;
    }

    public static boolean matchesRegexA(String str){
        // Null, empty or whitespace-only input is rejected before the pattern is tried.
        if(str == null || str.trim().length() == 0){
            return false;
        }

        return regexPattern.matcher(str).matches();
    }

    public static boolean matchesRegexB(String str){
        Pattern pattern = Pattern.compile("");
        boolean matcher = pattern.matcher(str).matches();
        return matcher;
    }

    public static boolean matchesRegexC(String str){
        Pattern pattern = Pattern.compile("");
        boolean matcher = pattern.matcher(str).matches();
        return matcher;
    }

    /**
     * 是否超过24个字符(英文字母计1个字符，其他字符计3个字符)
     * @param text
     * @return
     */
    public static boolean isOverByteLimit(String text){
        char[] chars = text.toCharArray();
        int counts = 0;
        for(char c : chars){
            // The range test accepts exactly A–Z and a–z, excluding the symbols between 'Z' and
            // 'a'. Digits and every other char cost 3, so "ab中" counts 1+1+3 = 5, and eight
            // Chinese chars reach 24 without exceeding the limit.
            if((c >= 'A' && c <= 'z') && (c <= 'Z' || c >= 'a')){
                counts += 1;
            }else{
                counts += 3;
            }
        }

        return counts > 24;
    }

    public static boolean isIdCardLength(String IdCard) {
        // Accepts lengths 16 to 19 only, so strings of 15 or of 20 characters are both rejected.
        return IdCard.length() > 15 && IdCard.length() < 20;

    }


    /**
     * 脱敏处理邮箱
     * @param userEmail
     * @return
     */
    public static String maskEmail(String userEmail){
        String userEmailResult = "";

        try {
            String strArr[] = userEmail.split("@");

            String beforeStr = strArr[0];
            String afterStr = strArr[1];

            if (beforeStr.length() > 4) {
                beforeStr = beforeStr.substring(0, beforeStr.length() - 4) + "****";
                userEmailResult = beforeStr + "@" + afterStr;
            } else {
                userEmailResult = "****@" + afterStr;
            }

        } catch (Exception e) {
            return userEmailResult;
        }

        return userEmailResult;
    }

    /**
     * 超过140个字符直接截取
     * @param str
     * @return
     */
    public static String truncateText(String str){
        // Strings shorter than 140 chars come back unchanged, and longer ones keep their first 140
        // chars.
        if(str.length() >= 140){
            try {
                str = str.substring(0, 140);
            } catch (Exception e) {}
        }

        return str;
    }

    /**
     * 去掉缩略图标志: only an "s_" prefix on the file name is removed, so "pic/s_1.jpg" becomes
     * "pic/1.jpg" and a URL without one stays as it is.
     */
    public static String removeThumbnailMark(String url){
        // With no '/', lastIndexOf gives -1, so nameStart is 0 and an "s_" at the very start is
        // removed.
        int nameStart = url.lastIndexOf('/') + 1;
        return url.startsWith("s_", nameStart) ? url.substring(0, nameStart) + url.substring(nameStart + 2) : url;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

}
