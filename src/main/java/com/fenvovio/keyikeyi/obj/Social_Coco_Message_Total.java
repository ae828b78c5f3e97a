/*
 * Pairs a count, num, with a user's face, nickname and id now_uid. All four are set and read
 * through plain accessors and printed together by toString.
 */
package com.fenvovio.keyikeyi.obj;

public class Social_Coco_Message_Total {
    private String face;
    /**
     * Zero until setNum is called; this class never computes it.
     */
    private int num;
    private String nick_name;
    private int now_uid;

    public String getFace() {
        return face;
    }

    public String getNick_name() {
        return nick_name;
    }

    public int getNow_uid() {
        return now_uid;
    }

    public int getNum() {
        return num;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setNow_uid(int now_uid) {
        this.now_uid = now_uid;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public String toString() {
        return "Social_Coco_Message_Total{" +
                "face='" + face + '\'' +
                ", num=" + num +
                ", nick_name='" + nick_name + '\'' +
                ", now_uid=" + now_uid +
                '}';
    }
}
