/*
 * Serializable public-field record of one reply: ids as ints, and names, face, time and message as
 * Strings, with no accessors or checks.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;

public class ReplyEntity implements Serializable{
    public	int reply_id;
    public String u_loginname;
    public String u_nickname;
    public String face;
    public String u_name;
    public String create_time;
    public String reply_message;
    public String re_name;
    public String re_loginname;
    public String re_nickname;
    public int snid;
    public int uid;
}
