/*
 * Holds one contact's public, mutable fields as a Serializable value. toString quotes the string
 * fields and prints the ints bare, and it leaves displayName out.
 */
package com.fenvovio.keyikeyi.obj.friend;

import java.io.Serializable;

public class ContactFriendEntity implements Serializable {

    public String face;
    public int uid;
    public int sender_id;
    public String loginname;
    public String nickname;
    public int status;

    public String displayName;

    @Override
    public String toString() {
        return "ContactFriendEntity{" +
                "face='" + face + '\'' +
                ", uid=" + uid +
                ", sender_id=" + sender_id +
                ", loginname='" + loginname + '\'' +
                ", nickname='" + nickname + '\'' +
                ", status=" + status +
                '}';
    }
}
