/*
 * Holds one user entry in a task's accept queue. It has identity and display fields, status codes
 * kept as ints, and prices kept as Strings. It implements Serializable so an instance can travel
 * whole through Java serialization. Every field is a primitive or a String, so nothing else it
 * holds needs to be serializable. The accessors only read and write, with no checks or conversion.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;

public class AcceptMissionUser implements Serializable {

    private String certified;

    /**
     * level_name is declared as an int, so it holds a number rather than text, and it reads 0
     * until set.
     */
    private int level_name;
    private float exp;

    private int deposit_status;

    private int buyer_id;
    private int queue_id;
    /**
     * 接包状态
     */
    private int queue_status;

    private String face;
    private String show_name;
    /**
     * trade_price and bargain are kept as Strings, so any arithmetic on them needs the caller to
     * parse them first, and either may be null.
     */
    private String trade_price;
    private String bargain;
    private int isset_msg;
    private String message_content;

    /**
     * The explicit no-argument constructor lets an instance be created empty and then filled field
     * by field through the setters.
     */
    public AcceptMissionUser() {
    }

    public String getMsg_time() {
        return msg_time;
    }

    public void setMsg_time(String msg_time) {
        this.msg_time = msg_time;
    }

    /**
     * msg_time is declared below its accessors. Declaration order has no effect on access in Java,
     * and this field is part of the serialized state like the others.
     */
    private String msg_time;

    public String getBargain() {
        return bargain;
    }

    public int getBuyer_id() {
        return buyer_id;
    }

    public String getCertified() {
        return certified;
    }

    public int getDeposit_status() {
        return deposit_status;
    }

    public float getExp() {
        return exp;
    }

    public String getFace() {
        return face;
    }

    public int getIsset_msg() {
        return isset_msg;
    }

    public int getLevel_name() {
        return level_name;
    }

    public String getMessage_content() {
        return message_content;
    }

    public int getQueue_id() {
        return queue_id;
    }

    public int getQueue_status() {
        return queue_status;
    }

    public String getShow_name() {
        return show_name;
    }

    public String getTrade_price() {
        return trade_price;
    }

    public void setBargain(String bargain) {
        this.bargain = bargain;
    }

    public void setBuyer_id(int buyer_id) {
        this.buyer_id = buyer_id;
    }

    public void setCertified(String certified) {
        this.certified = certified;
    }

    public void setDeposit_status(int deposit_status) {
        this.deposit_status = deposit_status;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setIsset_msg(int isset_msg) {
        this.isset_msg = isset_msg;
    }

    public void setLevel_name(int level_name) {
        this.level_name = level_name;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public void setQueue_id(int queue_id) {
        this.queue_id = queue_id;
    }

    public void setQueue_status(int queue_status) {
        this.queue_status = queue_status;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public void setTrade_price(String trade_price) {
        this.trade_price = trade_price;
    }


}
