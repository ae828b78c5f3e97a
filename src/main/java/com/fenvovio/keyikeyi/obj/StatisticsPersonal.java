/*
 * Holds two statistics lists: StatisticsPersonalDayItem entries, each grouping day points under a
 * month label, and StatisticsPersonalMonthItem entries, one per role.
 */
package com.fenvovio.keyikeyi.obj;

import java.util.ArrayList;

public class StatisticsPersonal {
    /**
     * Evaluates to "StatisticsPersonal" once, when the class loads.
     */
    public static final String TAG = StatisticsPersonal.class.getSimpleName();

    ArrayList<StatisticsPersonalDayItem> day;
    ArrayList<StatisticsPersonalMonthItem> month;

    public ArrayList<StatisticsPersonalDayItem> getDay() {
        return day;
    }

    public ArrayList<StatisticsPersonalMonthItem> getMonth() {
        return month;
    }

    public void setDay(ArrayList<StatisticsPersonalDayItem> day) {
        this.day = day;
    }

    public void setMonth(ArrayList<StatisticsPersonalMonthItem> month) {
        this.month = month;
    }
}
