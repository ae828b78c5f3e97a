/*
 * Holds one review entry: face, nick_name, evaluate and communicate_mark as Strings, and uid,
 * is_nowuser and the other marks as ints, all behind plain getters and setters. The fields are
 * package-private, so code in the same package can also set them directly.
 */
package com.fenvovio.keyikeyi.obj;

public class MissionDetailsReviewsOwnerAndBuyer {
    /**
     * communicate_mark is a String while price_mark, quality_mark and task_mark are ints, so it
     * must be parsed before being summed or compared with them.
     */
    String communicate_mark,evaluate,face,nick_name;
    int is_nowuser,price_mark,quality_mark,task_mark,task_quality,uid;

    public String getCommunicate_mark() {
        return communicate_mark;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getFace() {
        return face;
    }

    public int getIs_nowuser() {
        return is_nowuser;
    }

    public String getNick_name() {
        return nick_name;
    }

    public int getPrice_mark() {
        return price_mark;
    }

    public int getQuality_mark() {
        return quality_mark;
    }

    public int getTask_mark() {
        return task_mark;
    }

    public int getTask_quality() {
        return task_quality;
    }

    public int getUid() {
        return uid;
    }

    public void setCommunicate_mark(String communicate_mark) {
        this.communicate_mark = communicate_mark;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setIs_nowuser(int is_nowuser) {
        this.is_nowuser = is_nowuser;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPrice_mark(int price_mark) {
        this.price_mark = price_mark;
    }

    public void setQuality_mark(int quality_mark) {
        this.quality_mark = quality_mark;
    }

    public void setTask_mark(int task_mark) {
        this.task_mark = task_mark;
    }

    public void setTask_quality(int task_quality) {
        this.task_quality = task_quality;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
