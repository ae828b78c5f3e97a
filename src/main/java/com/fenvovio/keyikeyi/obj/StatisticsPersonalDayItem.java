/*
 * Groups StatisticsAllNetDayObj points under a month held as text, whereas
 * StatisticsAllNetMonthObj stores its month as an int.
 */
package com.fenvovio.keyikeyi.obj;

import java.util.ArrayList;

public class StatisticsPersonalDayItem {
    ArrayList<StatisticsAllNetDayObj> day;
    String month;

    public ArrayList<StatisticsAllNetDayObj> getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public void setDay(ArrayList<StatisticsAllNetDayObj> day) {
        this.day = day;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
