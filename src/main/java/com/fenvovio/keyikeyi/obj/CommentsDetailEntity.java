/*
 * Holds one post's details with its replies as public fields, read and written directly since
 * there are no accessors. Counts and ids are ints, while prices and times are Strings. Because it
 * is Serializable, every ReplyEntity element in reply must also be serializable for an instance
 * with replies to serialize.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;
import java.util.List;

public class CommentsDetailEntity implements Serializable {
    public int charity_cer;
    public String create_time;
    public String face;
    public int focus_num;

    public String owner_deposit;

    public int post_type;
    public int real_cer;

    public int reply_num;
    public int share_num;
    public String sn_name;
    public int sn_uid;
    public int snid;
    public int task_id;
    public String task_price;
    public String task_title;
    /**
     * 发文
     */
    public String post_content;
    /**
     * 截图
     */
    public List<String> pic;
    /**
     * 评论回复
     */
    public List<ReplyEntity> reply;

}
