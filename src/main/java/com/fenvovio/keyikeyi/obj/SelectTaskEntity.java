/*
 * Serializable record of one selectable task with picture, ids, title, description, price as text,
 * tag and status.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;

public class SelectTaskEntity implements Serializable{
    public String pic;
    public int task_id;
    public int uid;
    public String task_title;
    public String task_describe;
    public String task_price;
    public int tag;
    public int task_status;

    @Override
    public String toString() {
        // Prints task_status right after task_id rather than in field order, so don't expect
        // declaration order when reading logs.
        return "SelectTaskEntity{" +
                "pic='" + pic + '\'' +
                ", task_id=" + task_id +
                ", task_status="  + task_status +
                ", uid=" + uid +
                ", task_title='" + task_title + '\'' +
                ", task_describe='" + task_describe + '\'' +
                ", task_price='" + task_price + '\'' +
                ", tag=" + tag +
                '}';
    }
}
