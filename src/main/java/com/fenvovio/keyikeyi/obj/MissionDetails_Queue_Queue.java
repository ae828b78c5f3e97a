/*
 * Holds a queue entry's numeric state, namely ids, status codes, trade price and trade quantity,
 * as a serializable bean; MissionDetails_Queue reaches it through its queue field. Accessors only
 * read or write a field.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;

public class MissionDetails_Queue_Queue implements Serializable {

    /**
     * Fields are package-private, so code in this package can change them without going through
     * the setters; each int starts at 0 when unset.
     */
    int appeal_status;
    int buyer_id;
    int deposit_status;
    int is_giveup;
    int now_uid;
    int queue_id;
    int queue_status;

    /**
     * trade_price is a float, so decimal amounts are kept only to float precision, about seven
     * significant digits.
     */
    float trade_price;
    int trade_qty;

    public int getAppeal_status() {
        return appeal_status;
    }

    public int getBuyer_id() {
        return buyer_id;
    }

    public int getDeposit_status() {
        return deposit_status;
    }

    public int getIs_giveup() {
        return is_giveup;
    }

    public int getNow_uid() {
        return now_uid;
    }

    public int getQueue_id() {
        return queue_id;
    }

    public int getQueue_status() {
        return queue_status;
    }

    public float getTrade_price() {
        return trade_price;
    }

    public int getTrade_qty() {
        return trade_qty;
    }

    public void setAppeal_status(int appeal_status) {
        this.appeal_status = appeal_status;
    }

    public void setBuyer_id(int buyer_id) {
        this.buyer_id = buyer_id;
    }

    public void setDeposit_status(int deposit_status) {
        this.deposit_status = deposit_status;
    }

    public void setIs_giveup(int is_giveup) {
        this.is_giveup = is_giveup;
    }

    public void setNow_uid(int now_uid) {
        this.now_uid = now_uid;
    }

    public void setQueue_id(int queue_id) {
        this.queue_id = queue_id;
    }

    public void setQueue_status(int queue_status) {
        this.queue_status = queue_status;
    }

    public void setTrade_price(float trade_price) {
        this.trade_price = trade_price;
    }

    public void setTrade_qty(int trade_qty) {
        this.trade_qty = trade_qty;
    }
}
