/*
 * Serializable public-field record of one money entry; price, output and income are doubles,
 * written directly without accessors.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;

public class MoneyInformEntity implements Serializable {
    public String create_time;
    public double price;
    public String show_title;
    public int type;
    public String comment;


    public String face;

    public double output;
    public double income;

}
