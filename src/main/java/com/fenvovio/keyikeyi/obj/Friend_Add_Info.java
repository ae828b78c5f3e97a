/*
 * Holds one friend-add message: who sent it, the other party's uid, name, phone-based login name,
 * face and message text, and a status code. It is a plain holder with paired getters and setters
 * and no checks. Ints read 0 and Strings read null until they are set.
 */
package com.fenvovio.keyikeyi.obj;

/**
 * The type Friends add info.
 */
public class Friend_Add_Info {

    int message_id;
    int sender_id;
    /**
     * relation_id identifies the other party. It is separate from sender_id, so the two may
     * differ.
     */
    int relation_id;//对方的uid
    String name;
    String loginname;//对方的手机号
    String face;
    String message_content;
    /**
     * status is an int, and this class defines no named values or checks for it. Any int the
     * setter receives is stored as it is.
     */
    int status;

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public int getRelation_id() {
        return relation_id;
    }
    public void setRelation_id(int relation_id) {
        this.relation_id = relation_id;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }
    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getMessage_content() {
        return message_content;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
