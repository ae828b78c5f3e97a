/*
 * Holds one month number and the StatisticsAllNetDayObj points for that month; the day list is
 * null until setDay supplies one.
 */
package com.fenvovio.keyikeyi.obj;

import java.util.ArrayList;

public class StatisticsAllNetMonthObj {
    int month;
    ArrayList<StatisticsAllNetDayObj> day;

    public ArrayList<StatisticsAllNetDayObj> getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public void setDay(ArrayList<StatisticsAllNetDayObj> day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
