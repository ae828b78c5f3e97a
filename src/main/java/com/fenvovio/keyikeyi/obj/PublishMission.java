/*
 * Collects the fields of a task being published into a serializable bean. Apart from the two fixed
 * codes and the rid aliases, each accessor pair only stores or returns one field, with no checks
 * or derived values.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class PublishMission implements Serializable {
    /**
     * app_code starts at 0 and platform_code at 2, and neither has a setter, so every instance
     * reports those values unless code in this class changes them.
     */
    private int app_code = 0;
    private int platform_code = 2;
    private int accept_first;
    private float bargain_option;
    private float buyer_deposit;
    /**
     * income, system_price and urgent_price are Strings while price and task_price are floats, so
     * comparing or adding them needs a parse step first; nothing here links their values.
     */
    private String income;
    /**
     * Read through isAgain() and written through setIsAgain(); the boolean starts false.
     */
    private boolean isAgain;
    private String location_limited;
    /**
     * longitudes is free text; its format is not checked here.
     */
    private String longitudes;
    private float owner_deposit;
    private String phone;
    /**
     * pic stores and returns the caller's list reference, so later edits to that list show up
     * here.
     */
    private ArrayList<String> pic;
    /**
     * price, task_price and the deposits are floats, which hold about seven significant digits, so
     * an amount like 0.1 is stored only as the nearest float.
     */
    private float price;
    private String queue_limited;
    /**
     * rid is reached through two accessor pairs; for example setRole_id(5) followed by getRid()
     * returns 5, and setRid(7) makes getRole_id() return 7.
     */
    private int rid;
    private String system_price;
    private String task_address;
    private String task_describe;
    /**
     * task_start and task_end are text; nothing here checks their format or order.
     */
    private String task_end;
    private int task_id;
    private float task_price;
    private int task_qty;
    private String task_start;
    private int task_status;
    private String task_title;
    private int task_type;
    private String urgent_price;
    /**
     * Unset int fields such as urgent_status or task_qty read 0, which cannot be told apart from a
     * deliberate 0.
     */
    private int urgent_status;

    public int getAccept_first() {
        return accept_first;
    }

    public int getApp_code() {
        return app_code;
    }

    public float getBargain_option() {
        return bargain_option;
    }

    public float getBuyer_deposit() {
        return buyer_deposit;
    }

    public String getIncome() {
        return income;
    }

    public String getLocation_limited() {
        return location_limited;
    }

    public String getLongitudes() {
        return longitudes;
    }

    public float getOwner_deposit() {
        return owner_deposit;
    }

    public String getPhone() {
        return phone;
    }

    public ArrayList<String> getPic() {
        return pic;
    }

    public int getPlatform_code() {
        return platform_code;
    }

    public float getPrice() {
        return price;
    }

    public String getQueue_limited() {
        return queue_limited;
    }

    public int getRid() {
        return rid;
    }

    /**
     * Alias of getRid: returns the same rid field.
     */
    public int getRole_id() {
        return rid;
    }

    public String getSystem_price() {
        return system_price;
    }

    public String getTask_address() {
        return task_address;
    }

    public String getTask_describe() {
        return task_describe;
    }

    public String getTask_end() {
        return task_end;
    }

    public int getTask_id() {
        return task_id;
    }

    public float getTask_price() {
        return task_price;
    }

    public int getTask_qty() {
        return task_qty;
    }

    public String getTask_start() {
        return task_start;
    }

    public int getTask_status() {
        return task_status;
    }

    public String getTask_title() {
        return task_title;
    }

    public int getTask_type() {
        return task_type;
    }

    public String getUrgent_price() {
        return urgent_price;
    }

    public int getUrgent_status() {
        return urgent_status;
    }

    /**
     * Returns false until setIsAgain(true) has been called.
     */
    public boolean isAgain() {
        return isAgain;
    }

    public void setAccept_first(int accept_first) {
        this.accept_first = accept_first;
    }

    public void setBargain_option(float bargain_option) {
        this.bargain_option = bargain_option;
    }

    public void setBuyer_deposit(float buyer_deposit) {
        this.buyer_deposit = buyer_deposit;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setIsAgain(boolean isAgain) {
        this.isAgain = isAgain;
    }

    public void setLocation_limited(String location_limited) {
        this.location_limited = location_limited;
    }

    public void setLongitudes(String longitudes) {
        this.longitudes = longitudes;
    }

    public void setOwner_deposit(float owner_deposit) {
        this.owner_deposit = owner_deposit;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPic(ArrayList<String> pic) {
        this.pic = pic;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setQueue_limited(String queue_limited) {
        this.queue_limited = queue_limited;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    /**
     * Alias of setRid, writing the same rid field.
     */
    public void setRole_id(int rid) {
        this.rid = rid;
    }

    public void setSystem_price(String system_price) {
        this.system_price = system_price;
    }

    public void setTask_address(String task_address) {
        this.task_address = task_address;
    }

    public void setTask_describe(String task_describe) {
        this.task_describe = task_describe;
    }

    public void setTask_end(String task_end) {
        this.task_end = task_end;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_price(float task_price) {
        this.task_price = task_price;
    }

    public void setTask_qty(int task_qty) {
        this.task_qty = task_qty;
    }

    public void setTask_start(String task_start) {
        this.task_start = task_start;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }

    public void setUrgent_price(String urgent_price) {
        this.urgent_price = urgent_price;
    }

    public void setUrgent_status(int urgent_status) {
        this.urgent_status = urgent_status;
    }
}
