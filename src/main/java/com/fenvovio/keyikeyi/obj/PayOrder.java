/*
 * Plain holder for an order's trade number, price, ids and type. Unlike its neighbours it does not
 * implement Serializable, so ObjectOutputStream rejects it.
 */
package com.fenvovio.keyikeyi.obj;

public class PayOrder {

    private String out_trade_no;
    /**
     * price and the ids are Strings, so any arithmetic or numeric comparison needs parsing first.
     */
    private String price;
    private String queue_id;
    private String task_id;
    /**
     * type is an int that reads 0 until set.
     */
    private int type;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPrice() {
        return price;
    }

    public String getQueue_id() {
        return queue_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public int getType() {
        return type;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQueue_id(String queue_id) {
        this.queue_id = queue_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setType(int type) {
        this.type = type;
    }

}
