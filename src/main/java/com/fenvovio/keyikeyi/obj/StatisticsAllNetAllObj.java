/*
 * Groups three parallel statistics series, deal, sell and good. Each is a list of
 * StatisticsAllNetMonthObj, and each month entry carries its own day list. The lists are stored
 * and returned by reference and are null until set.
 */
package com.fenvovio.keyikeyi.obj;

import java.util.ArrayList;

public class StatisticsAllNetAllObj {
    ArrayList<StatisticsAllNetMonthObj> deal;
    ArrayList<StatisticsAllNetMonthObj> sell;
    ArrayList<StatisticsAllNetMonthObj> good;

    public ArrayList<StatisticsAllNetMonthObj> getDeal() {
        return deal;
    }

    public ArrayList<StatisticsAllNetMonthObj> getGood() {
        return good;
    }

    public ArrayList<StatisticsAllNetMonthObj> getSell() {
        return sell;
    }

    public void setDeal(ArrayList<StatisticsAllNetMonthObj> deal) {
        this.deal = deal;
    }

    public void setGood(ArrayList<StatisticsAllNetMonthObj> good) {
        this.good = good;
    }

    public void setSell(ArrayList<StatisticsAllNetMonthObj> sell) {
        this.sell = sell;
    }
}
