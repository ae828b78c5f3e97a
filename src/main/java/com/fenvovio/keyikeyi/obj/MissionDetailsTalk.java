/*
 * Holds one chat message, with its content, face, sender and receiver ids, create_time and two
 * send flags; it is Serializable, so instances can be written with Java object serialization.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;

public class MissionDetailsTalk implements Serializable {

    String message_content;
    String sender_id;
    String create_time;
    String receiver_id;
    String face;
    int send;
    boolean is_send;


    /**
     * Builds a message with only content and face set; sender_id, receiver_id and create_time stay
     * null, send is 0 and is_send is true.
     */
    public MissionDetailsTalk(String message_content, String face) {
        this.message_content = message_content;
        this.face = face;
        this.send=0;
        this.is_send = true;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFace() {
        return face;
    }

    /**
     * isIs_send and is_send both return the same is_send field, so either name gives the same
     * result.
     */
    public boolean isIs_send() {
        return is_send;
    }

    public String getMessage_content() {
        return message_content;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public int getSend() {
        return send;
    }

    public String getSender_id() {
        return sender_id;
    }

    public boolean is_send() {
        return is_send;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setIs_send(boolean is_send) {
        this.is_send = is_send;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public void setSend(int send) {
        this.send = send;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }
}
