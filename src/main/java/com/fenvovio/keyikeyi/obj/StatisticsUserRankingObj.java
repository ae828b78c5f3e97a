/*
 * Holds a user's standing in three categories, deal, good and sell, each with a value, an order
 * and a float percent, nine fields in all. The three groups follow one naming pattern, so a new
 * category would need the same three fields and their accessors. Nothing here computes or checks
 * the values; they start at zero and hold whatever the setters last stored.
 */
package com.fenvovio.keyikeyi.obj;

public class StatisticsUserRankingObj {
    int deal;
    /**
     * No range is enforced, and an unset order reads as 0, the same as a stored 0.
     */
    int deal_order;
    float deal_percent;
    int good;
    int good_order;
    float good_percent;
    int sell;
    int sell_order;
    float sell_percent;

    public int getDeal() {
        return deal;
    }

    public int getDeal_order() {
        return deal_order;
    }

    public float getDeal_percent() {
        return deal_percent;
    }

    public int getGood() {
        return good;
    }

    public int getGood_order() {
        return good_order;
    }

    public float getGood_percent() {
        return good_percent;
    }

    public int getSell() {
        return sell;
    }

    public int getSell_order() {
        return sell_order;
    }

    public float getSell_percent() {
        return sell_percent;
    }

    public void setDeal(int deal) {
        this.deal = deal;
    }

    public void setDeal_order(int deal_order) {
        this.deal_order = deal_order;
    }

    public void setDeal_percent(float deal_percent) {
        this.deal_percent = deal_percent;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public void setGood_order(int good_order) {
        this.good_order = good_order;
    }

    public void setGood_percent(float good_percent) {
        this.good_percent = good_percent;
    }

    public void setSell(int sell) {
        this.sell = sell;
    }

    public void setSell_order(int sell_order) {
        this.sell_order = sell_order;
    }

    public void setSell_percent(float sell_percent) {
        this.sell_percent = sell_percent;
    }
}
