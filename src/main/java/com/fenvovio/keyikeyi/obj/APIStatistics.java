/*
 * Holds one statistics response as plain data: a day summary object, a user ranking object, and
 * three separate ranking lists (deal, good and sell) that share the RankingList wrapper. The class
 * has no logic. Each field is set and read only through its accessor, and nothing is validated or
 * defaulted, so any field not set stays null.
 */
package com.fenvovio.keyikeyi.obj;

import java.util.ArrayList;

public class APIStatistics
{
    /**
     * Evaluates to the class's simple name, "APIStatistics". getTag returns the same constant.
     */
    public static final String TAG = APIStatistics.class.getSimpleName();

    public static String getTag() {
        return TAG;
    }

    /**
     * RankingList is a non-static inner class, so code that builds one needs an enclosing
     * instance, as in stats.new RankingList(). Its userlist stays null until it is set.
     */
    public class RankingList{
        ArrayList<StatisticsRankingObj> userlist;

        public ArrayList<StatisticsRankingObj> getUserlist() {
            return userlist;
        }

        public void setUserlist(ArrayList<StatisticsRankingObj> userlist) {
            this.userlist = userlist;
        }
    }
    StatisticsAllNetAllObj day;
    RankingList deal;
    RankingList good;
    RankingList sell;
    StatisticsUserRankingObj user;

    public StatisticsAllNetAllObj getDay() {
        return day;
    }

    public void setDay(StatisticsAllNetAllObj day) {
        this.day = day;
    }

    public RankingList getDeal() {
        return deal;
    }

    public void setDeal(RankingList deal) {
        this.deal = deal;
    }

    public RankingList getGood() {
        return good;
    }

    public void setGood(RankingList good) {
        this.good = good;
    }

    public RankingList getSell() {
        return sell;
    }

    public void setSell(RankingList sell) {
        this.sell = sell;
    }

    public StatisticsUserRankingObj getUser() {
        return user;
    }

    public void setUser(StatisticsUserRankingObj user) {
        this.user = user;
    }

}
