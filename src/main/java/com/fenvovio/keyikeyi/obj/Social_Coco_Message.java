/*
 * Holds one social post together with its linked task, author details, counters, attached pictures
 * and replies. Callers fill it through setters and read it back through getters. The two list
 * fields are stored and returned as the same references, so changes a caller makes to a list
 * returned by getPic or getReply show up in this object too. toString renders every field and
 * nests each reply's own toString.
 */
package com.fenvovio.keyikeyi.obj;

import java.util.ArrayList;

public class Social_Coco_Message {
    private int charity_cer;
    private int snid;
    private int sn_uid;
    private int now_uid;
    private int post_type;
    private String post_content;
    private String sn_name;
    /**
     * Unlike the other fields, this one has package access, so classes in
     * com.fenvovio.keyikeyi.obj can read and write it directly without going through getTask_price
     * and setTask_price.
     */
    float task_price;
    private String task_title;
    private String task_describe;
    private int task_id;
    /**
     * Kept as text and never parsed; whatever format the sender used is returned unchanged by
     * getCreate_time.
     */
    private String create_time;
    private float owner_deposit;
    private String face;
    private int reply_num;
    private int focus_num;
    private int share_num;
    private int real_cer;
    /**
     * Null until setPic is called, so getPic can return null and callers that iterate it should
     * check first.
     */
    private ArrayList<String> pic;
    /**
     * Like pic, null until setReply runs. reply_num is a separate counter and is not derived from
     * this list's size, so the two can differ if only one is updated.
     */
    private ArrayList<Social_Coco_Message_Reply> reply;

    public int getCharity_cer() {
        return charity_cer;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFace() {
        return face;
    }

    public int getFocus_num() {
        return focus_num;
    }

    public int getNow_uid() {
        return now_uid;
    }

    public float getOwner_deposit() {
        return owner_deposit;
    }

    public ArrayList<String> getPic() {
        return pic;
    }

    public String getPost_content() {
        return post_content;
    }

    public int getPost_type() {
        return post_type;
    }

    public int getReal_cer() {
        return real_cer;
    }

    public ArrayList<Social_Coco_Message_Reply> getReply() {
        return reply;
    }

    public int getReply_num() {
        return reply_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public String getSn_name() {
        return sn_name;
    }

    public int getSn_uid() {
        return sn_uid;
    }

    public int getSnid() {
        return snid;
    }

    public String getTask_describe() {
        return task_describe;
    }

    public int getTask_id() {
        return task_id;
    }

    public float getTask_price() {
        return task_price;
    }

    public String getTask_title() {
        return task_title;
    }

    public void setCharity_cer(int charity_cer) {
        this.charity_cer = charity_cer;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setFocus_num(int focus_num) {
        this.focus_num = focus_num;
    }

    public void setNow_uid(int now_uid) {
        this.now_uid = now_uid;
    }

    public void setOwner_deposit(float owner_deposit) {
        this.owner_deposit = owner_deposit;
    }

    public void setPic(ArrayList<String> pic) {
        this.pic = pic;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public void setPost_type(int post_type) {
        this.post_type = post_type;
    }

    public void setReal_cer(int real_cer) {
        this.real_cer = real_cer;
    }

    public void setReply(ArrayList<Social_Coco_Message_Reply> reply) {
        this.reply = reply;
    }

    public void setReply_num(int reply_num) {
        this.reply_num = reply_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public void setSn_name(String sn_name) {
        this.sn_name = sn_name;
    }

    public void setSn_uid(int sn_uid) {
        this.sn_uid = sn_uid;
    }

    public void setSnid(int snid) {
        this.snid = snid;
    }

    public void setTask_describe(String task_describe) {
        this.task_describe = task_describe;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    /**
     * Takes a float, so the price is held in binary floating point and a value such as 0.1 is
     * stored only approximately.
     */
    public void setTask_price(float task_price) {
        this.task_price = task_price;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }

    @Override
    public String toString() {
        // Joins all twenty fields. A null pic or reply prints as "null"; otherwise
        // ArrayList.toString lists the elements in brackets and calls
        // Social_Coco_Message_Reply.toString for each reply.
        return "Social_Coco_Message{" +
                "charity_cer=" + charity_cer +
                ", snid=" + snid +
                ", sn_uid=" + sn_uid +
                ", now_uid=" + now_uid +
                ", post_type=" + post_type +
                ", post_content='" + post_content + '\'' +
                ", sn_name='" + sn_name + '\'' +
                ", task_price=" + task_price +
                ", task_title='" + task_title + '\'' +
                ", task_describe='" + task_describe + '\'' +
                ", task_id=" + task_id +
                ", create_time='" + create_time + '\'' +
                ", owner_deposit=" + owner_deposit +
                ", face='" + face + '\'' +
                ", reply_num=" + reply_num +
                ", focus_num=" + focus_num +
                ", share_num=" + share_num +
                ", real_cer=" + real_cer +
                ", pic=" + pic +
                ", reply=" + reply +
                '}';
    }
}
