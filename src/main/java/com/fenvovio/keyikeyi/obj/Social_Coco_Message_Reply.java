/*
 * Holds one reply under a social post, tied to the post through snid, with the replier's id and
 * name, the replied-to name and id, the text, the time and a face. It is either built empty and
 * filled through setters or built through the seven-argument constructor, and it is carried inside
 * Social_Coco_Message's reply list.
 */
package com.fenvovio.keyikeyi.obj;

public class Social_Coco_Message_Reply {
    private int snid;
    private String reply_message;
    private int uid;
    private int reply_id;
    private String create_time;
    private String u_name;
    private String re_name;
    private String face;
    private int reply_uid;

    /**
     * Leaves every field at its default, zero for ints and null for strings, until setters fill
     * them.
     */
    public Social_Coco_Message_Reply(){}
    /**
     * Sets every field except create_time and face, which stay null until setCreate_time and
     * setFace are called.
     */
    public Social_Coco_Message_Reply(int snid, String reply_message, int uid, int reply_id, String u_name, String re_name,int reply_uid) {
        this.snid = snid;
        this.reply_message = reply_message;
        this.uid = uid;
        this.reply_id = reply_id;
        this.u_name = u_name;
        this.re_name = re_name;
        this.reply_uid = reply_uid;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFace() {
        return face;
    }

    public String getRe_name() {
        return re_name;
    }

    public int getReply_id() {
        return reply_id;
    }

    public String getReply_message() {
        return reply_message;
    }

    public int getReply_uid() {
        return reply_uid;
    }

    public int getSnid() {
        return snid;
    }

    public String getU_name() {
        return u_name;
    }

    public int getUid() {
        return uid;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setRe_name(String re_name) {
        this.re_name = re_name;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public void setReply_message(String reply_message) {
        this.reply_message = reply_message;
    }

    public void setReply_uid(int reply_uid) {
        this.reply_uid = reply_uid;
    }

    public void setSnid(int snid) {
        this.snid = snid;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "Social_Coco_Message_Reply{" +
                "snid=" + snid +
                ", reply_message='" + reply_message + '\'' +
                ", uid=" + uid +
                ", reply_id=" + reply_id +
                ", create_time='" + create_time + '\'' +
                ", u_name='" + u_name + '\'' +
                ", re_name='" + re_name + '\'' +
                ", face='" + face + '\'' +
                '}';
    }
}
