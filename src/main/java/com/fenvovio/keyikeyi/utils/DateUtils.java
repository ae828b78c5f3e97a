/*
 * Formats and parses dates as "yyyy-MM-dd HH:mm:ss" strings, epoch milliseconds and epoch seconds.
 * The relative formatter shows a past timestamp as a bare time for today, as a yesterday or
 * day-before label plus the time, as month-day within the current year, or as the full stamp
 * otherwise. String input goes through normalizeDate, which rebuilds it with zero-padded fields,
 * and then through toMillis, which parses it with the default pattern before formatting.
 */
package com.fenvovio.keyikeyi.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 类描述：日期工具类
 */
public class DateUtils {
    private static Calendar calendar = Calendar.getInstance();

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String twoDigits(int i) {
        // Left-pads values below ten with one zero, so 7 becomes "07" while 12 stays "12".
        return (i < 10) ? "0" + i : "" + i;
    }

    public static String formatDateTime(int year, int month, int day,
            int hourOfDay, int minute, int second) {
        StringBuilder builder = new StringBuilder();
        builder.append(year).append("-");
        builder.append(twoDigits(month)).append("-");
        builder.append(twoDigits(day)).append(" ");
        builder.append(twoDigits(hourOfDay)).append(":");
        builder.append(twoDigits(minute)).append(":");
        builder.append(twoDigits(second));
        return builder.toString();
    }

    public static String formatTimestamp(long timestamp) {
        // Zero counts as no value and gives an empty string instead of the epoch. Other values are
        // formatted in the device's default time zone.
        if (timestamp == 0)
            return "";
        DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateformat.format(timestamp);
    }

    public static String formatRelative(long timestamp, int timeSegement) {
        return formatRelativeTime(timestamp, timeSegement);
    }

    public static String formatDateString(String datetime, int timeSegement) {
        return formatRelative(toMillis(normalizeDate(datetime)), timeSegement);
    }

    private static String joinParts(String[] parts, int timeSegement,
            String separator) {
        String result = "";
        for (int h = 0; h < parts.length; h++) {
            if (h < timeSegement - 1) {
                result += parts[h] + separator;
            } else if (h == timeSegement - 1) {
                result += parts[h];
                break;
            }
        }
        return result;
    }

    public static Date parseDate(String datestr) {
        return parseDate(datestr, null);
    }

    static public Date parseDate(String datestr, String format) {
        Date d = null;
        if (datestr == null || datestr.length() == 0) {
            return null;
        }
        try {

            // A null or empty format falls back to the full date-time pattern. A parse failure is
            // printed and the method returns null.
            if (format == null || format.length() == 0) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            SimpleDateFormat formater = new SimpleDateFormat(format);

            d = formater.parse(datestr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    public static long currentTimeSeconds() {
        return now() / 1000;
    }

    public static long toMillis(String datetime) {
        // A null or empty string stands for the current time.
        if (datetime == null || "".equals(datetime)) {
            return System.currentTimeMillis();
        } else {
            Date d = parseDate(datetime);
            return d.getTime();
        }
    }

    public static String formatSeconds(long seconds) {
        // Takes epoch seconds and scales them to the milliseconds the formatters expect.
        return formatTimestamp(seconds * 1000L);
    }

    public static String formatSeconds(long seconds, int timeSegement) {
        return formatRelative(seconds * 1000L, timeSegement);
    }

    /**
     * 得到某天的0点0分0秒
     */
    public static long startOfDay(long timestamp) {
        // Clears the hour, minute, second and millisecond in the default time zone, so
        // 14:35:20.123 on a day becomes 00:00:00.000 of that same day.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long toSeconds(String datetime) {
        // Same rule as toMillis, truncated to whole seconds.
        if (datetime == null || "".equals(datetime)) {
            return System.currentTimeMillis() / 1000L;
        } else {
            Date d = parseDate(datetime);
            return d.getTime() / 1000L;
        }
    }

    public static String formatNow() {
        return formatTimestamp(now());
    }

    private static String formatRelativeTime(long timestamp, int timeSegement) {
        // Any segment count other than 2 is forced to 3, so times show as HH:mm or HH:mm:ss.
        if (timeSegement != 2) {
            timeSegement = 3;
        }
        String result = formatTimestamp(timestamp);
        // Zero and future timestamps skip the relative labels and keep the full stamp; zero gives
        // an empty string.
        if (timestamp != 0 && timestamp <= now()) {
            String[] dates = result.split(" ");
            String date = dates[0];
            String[] dateSegs = date.split("-");

            String time = dates[1];
            String[] timeSegs = time.split(":");

            time = joinParts(timeSegs, timeSegement, ":");

            // diff counts seconds back from today's midnight. A time earlier today gives diff <= 0
            // and shows only the time. 10 hours before midnight gives 36000, which falls within
            // one day and gets the yesterday label.
            long diff = startOfDay(now()) - timestamp;
            diff = diff / 1000;
            if (diff <= 0) {
                result = time + "";
            } else if (diff <= 86400) {
                result = "昨天 " + time;
            } else if (diff <= 172800) {
                result = "前天 " + time;
            } else {
                // Older than two days: if the year matches the current one, the result is
                // month-day plus time, such as "03-14 09:05"; in any other year the full stamp is
                // kept.
                String realDate = formatNow().split(" ")[0];
                String[] realDateSegs = realDate.split("-");
                // 不在同一自然年之内，保留完整的日期时间
                if (dateSegs[0].equals(realDateSegs[0])) {
                    // 在同一自然年之内，显示当前年份中"月-日"
                    result = dateSegs[1] + "-" + dateSegs[2] + " " + time;
                }
            }
        }
        return result;
    }

    private static String normalizeDate(String datetime) {
        // Needs a date and a time separated by one space, each with three fields. "2020-3-7 9:5:0"
        // is rebuilt as "2020-03-07 09:05:00".
        String[] segs = datetime.split(" ");
        String date = segs[0];
        String time = segs[1];

        String[] dateSegs = date.split("-");
        int year = parseIntOrDefault(dateSegs[0]);
        int month = parseIntOrDefault(dateSegs[1]);
        int day = parseIntOrDefault(dateSegs[2]);

        String[] timeSegs = time.split(":");
        int hour = parseIntOrDefault(timeSegs[0]);
        int minute = parseIntOrDefault(timeSegs[1]);
        int second = parseIntOrDefault(timeSegs[2]);
        return formatDateTime(year, month, day, hour, minute, second);
    }

    private static int parseIntOrDefault(String string) {
        // Removes one leading zero from strings of two or more characters before parsing, so "07"
        // gives 7. An empty string returns a fixed placeholder value.
        if (TextUtils.isEmpty(string)) {
            return 12306;
        }
        if (string.indexOf("0") == 0 && string.length() >= 2) {
            string = string.substring(1);
        }
        return Integer.valueOf(string);
    }
}
