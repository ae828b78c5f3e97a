/*
 * Carries the values of one task-bid request. Ids and quantity are ints, the bid price is a
 * String, and the deposit, bargin and trade price are floats. It is a plain holder with paired
 * getters and setters and no checks. Numeric fields read 0 and Strings read null until they are
 * set.
 */
package com.fenvovio.keyikeyi.obj;

public class AcceptMissionRequestInfo {
    /**
     * 任务竞拍id
     */
    private int task_id;
    /**
     * 卖家id
     */
    private int role_id;
    /**
     * 任务竞拍商品价格
     */
    private String price;
    /**
     * 任务竞拍留言
     */
    private String task_remark;
    /**
     * 意向数量
     */
    private int task_qty;
    /**
     * 保证金额(订金金额)
     */
    private float buyer_deposit;
    /**
     * buyer_deposit, bargin and trade_price are floats, and a float cannot hold most decimal
     * amounts exactly; 0.1 is stored as about 0.100000001. Sums over many such values can drift by
     * small fractions.
     */
    private float bargin;
    /**
     * 成交价
     */
    private float trade_price;

    public float getBargin() {
        return bargin;
    }

    public float getBuyer_deposit() {
        return buyer_deposit;
    }

    /**
     * Returns the price exactly as it was stored, as text. Unlike trade_price it is never
     * converted to a number here, and it is null until setPrice is called.
     */
    public String getPrice() {
        return price;
    }

    public int getRole_id() {
        return role_id;
    }

    public int getTask_id() {
        return task_id;
    }

    public int getTask_qty() {
        return task_qty;
    }

    public String getTask_remark() {
        return task_remark;
    }

    public float getTrade_price() {
        return trade_price;
    }

    public void setBargin(float bargin) {
        this.bargin = bargin;
    }

    public void setBuyer_deposit(float buyer_deposit) {
        this.buyer_deposit = buyer_deposit;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_qty(int task_qty) {
        this.task_qty = task_qty;
    }

    public void setTask_remark(String task_remark) {
        this.task_remark = task_remark;
    }

    public void setTrade_price(float trade_price) {
        this.trade_price = trade_price;
    }
}
