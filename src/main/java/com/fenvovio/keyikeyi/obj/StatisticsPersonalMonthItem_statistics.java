/*
 * Holds a last and a now StatisticsPersonalMonthItem_Item side by side, readable singly or as a
 * pair.
 */
package com.fenvovio.keyikeyi.obj;

import java.util.ArrayList;

public class StatisticsPersonalMonthItem_statistics {
    StatisticsPersonalMonthItem_Item last;
    StatisticsPersonalMonthItem_Item now;

    /**
     * Builds a new two-element list on every call, with last at index 0 and now at index 1. An
     * unset side is added as a null element, so the size is always 2.
     */
    public ArrayList<StatisticsPersonalMonthItem_Item> getArrayList(){
        ArrayList<StatisticsPersonalMonthItem_Item> itemArrayList = new ArrayList<>();
        itemArrayList.add(last);
        itemArrayList.add(now);
        return itemArrayList;
    }

    public StatisticsPersonalMonthItem_Item getLast() {
        return last;
    }

    public StatisticsPersonalMonthItem_Item getNow() {
        return now;
    }

    public void setLast(StatisticsPersonalMonthItem_Item last) {
        this.last = last;
    }

    public void setNow(StatisticsPersonalMonthItem_Item now) {
        this.now = now;
    }
}
