/*
 * Plain holder for one accepted task's numbers: bargain and buyer_deposit as floats, with the
 * status codes, ids, price and quantities as ints. Each has a plain getter and setter.
 */
package com.fenvovio.keyikeyi.obj;

/**
 * Package-private fields, reachable without setters inside com.fenvovio.keyikeyi.obj; a missing
 * value reads as 0, the same as a real 0.
 */
public class APIAcceptRoleTaskInfo {

    float  bargain;
    float  buyer_deposit;
    int    deposit_status;
    int    queue_status;
    int    task_id;
    /**
     * task_price is an int, unlike the float bargain and buyer_deposit, so it holds whole values
     * only.
     */
    int    task_price;
    int    task_qty;
    int    trade_qty;

    /**
     * No accessor validates its input; status codes and quantities are stored as given, negatives
     * included.
     */
    public int getDeposit_status() {
        return deposit_status;
    }

    public void setDeposit_status(int deposit_status) {
        this.deposit_status = deposit_status;
    }


    public float getBargain() {
        return bargain;
    }

    public void setBargain(float bargain) {
        this.bargain = bargain;
    }

    public float getBuyer_deposit() {
        return buyer_deposit;
    }

    public void setBuyer_deposit(float buyer_deposit) {
        this.buyer_deposit = buyer_deposit;
    }

    public int getQueue_status() {
        return queue_status;
    }

    public void setQueue_status(int queue_status) {
        this.queue_status = queue_status;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getTask_price() {
        return task_price;
    }

    public void setTask_price(int task_price) {
        this.task_price = task_price;
    }

    /**
     * task_qty and trade_qty are independent fields, and nothing here keeps one within the other.
     */
    public int getTask_qty() {
        return task_qty;
    }

    public void setTask_qty(int task_qty) {
        this.task_qty = task_qty;
    }

    public int getTrade_qty() {
        return trade_qty;
    }

    public void setTrade_qty(int trade_qty) {
        this.trade_qty = trade_qty;
    }
}
