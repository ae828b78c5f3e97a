/*
 * Fills three wheels with labelled years, months and days, and converts their current indexes to a
 * date and back. The year index is the year minus 1900, the month index counts from 0 as in
 * Calendar, and the day index is the day minus 1. A change on the year or month wheel calls
 * fillDays, which rebuilds the day list for that month. The wheels open on today's date.
 */
package com.fenvovio.keyikeyi.ui.pickerview;

import com.yang.picker.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The year, month and day wheels of a date picker (years 1900 to 2100). The day wheel follows the
 * length of the month chosen.
 */
public class WheelTime {

    public enum Type {YEAR_MONTH_DAY}

    /**
     * The year wheel's range; the year 2024 sits at index 124.
     */
    private static final int START_YEAR = 1900, END_YEAR = 2100;
    private final WheelView yearWheel, monthWheel, dayWheel;

    WheelTime(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
        this.yearWheel = yearWheel;
        this.monthWheel = monthWheel;
        this.dayWheel = dayWheel;
        yearWheel.setItems(labels(START_YEAR, END_YEAR, "年"));
        monthWheel.setItems(labels(1, 12, "月"));
        WheelView.OnItemChangedListener refillDays = new WheelView.OnItemChangedListener() {
            @Override
            public void onItemChanged(WheelView wheel, int index) {
                fillDays();
            }
        };
        yearWheel.setOnItemChangedListener(refillDays);
        monthWheel.setOnItemChangedListener(refillDays);
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is already 0-based, which matches the month wheel.
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    private static List<String> labels(int from, int to, String unit) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i + unit);
        }
        return list;
    }

    private void fillDays() {
        Calendar c = Calendar.getInstance();
        // Clearing first zeroes the time fields, so the month length depends only on the wheels.
        c.clear();
        // Day 1 is used so the month cannot roll over while its length is looked up.
        c.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day index is pulled into the new month first: the 31st (index 30), moved to February
        // 2023, becomes the 28th (index 27).
        dayWheel.setCurrentItem(Math.min(dayWheel.getCurrentItem(), days - 1));
        dayWheel.setItems(labels(1, days, "日"));
    }

    /** month counts from 0 (January), as in Calendar. */
    void setDate(int year, int month, int day) {
        yearWheel.setCurrentItem(year - START_YEAR);
        monthWheel.setCurrentItem(month);
        // Set before fillDays, which then clamps it if that day does not exist in the month.
        dayWheel.setCurrentItem(day - 1);
        fillDays();
    }

    /** The date chosen, at midnight. */
    public Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1);
        return c.getTime();
    }

    int getMonth() {
        return monthWheel.getCurrentItem();
    }

    int getDay() {
        return dayWheel.getCurrentItem() + 1;
    }
}
