/*
 * Serializable holder of one task as shown for a role: poster name and face, quality mark, trade
 * count and price, task text and picture, all public fields.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;

public class RoleTaskInfoEntity implements Serializable{
    public String show_name;
    public String face;
    public float quality_mark;
    public int trade_qty;
    public String trade_price;
    public String task_title;
    public String task_describe;
    public String task_pic;


    /**
     * 交易状态
     */

    public int task_status;
}
