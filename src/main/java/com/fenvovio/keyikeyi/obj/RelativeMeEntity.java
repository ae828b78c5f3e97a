/*
 * Public-field record of task and reply data; unlike most neighbours it is not Serializable, and
 * task_price is kept as a String.
 */
package com.fenvovio.keyikeyi.obj;

public class RelativeMeEntity{

    public String nickname;
    public String task_title;
    public String face;
    public String reply_message;
    public String post_content;
    public String task_price;
    public String create_time;
    public int reply_id;
    public int task_id;
    public int uid;
    public int snid;
    public int post_type;
    public int reply_uid;

}
