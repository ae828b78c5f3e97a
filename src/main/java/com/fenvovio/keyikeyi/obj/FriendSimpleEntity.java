/*
 * Holds one friend's basic details and picks a name to show for them. getDisplayName tries the
 * other name, then the nickname, then the phone, and finally a fixed placeholder. The
 * seven-argument constructor fills every field except area, and FriendSortEntity reuses it to copy
 * an entity. Fields are package-private, so code in the same package can reach them without the
 * accessors.
 */
package com.fenvovio.keyikeyi.obj;

import android.text.TextUtils;

import java.io.Serializable;

public class FriendSimpleEntity implements Serializable {
    public FriendSimpleEntity() {
    }

    /**
     * Takes every field except area, so an entity built this way has area null until setArea is
     * called.
     */
    public FriendSimpleEntity(int uid, String name, String nickname, String other_name, String face, int is_close, String phone) {
        this.uid = uid;
        this.name = name;
        this.nickname = nickname;
        this.other_name = other_name;
        this.face = face;
        this.is_close = is_close;
        this.phone = phone;
    }

    String area;
    String face;
    String name;
    String nickname;
    String other_name;

    /**
     * Remark name, else nickname, else phone, else a placeholder.
     */
    public String getDisplayName(){
        // TextUtils.isEmpty treats both null and "" as empty, so either value makes the method
        // fall through to the next source.
        String value = getOther_name();
        if(TextUtils.isEmpty(value)){
            value = getNickname();
            if(TextUtils.isEmpty(value)){
                // The phone and placeholder checks run only when other_name was empty. For
                // example, other_name "", nickname null and phone "12345" give "12345". If all
                // three are empty, the result is the placeholder.
                value = getPhone();
            }
            if(TextUtils.isEmpty(value)){
                value = "暂无名称";
            }
        }

        // Never returns null or "". A blank string such as " " is not empty to TextUtils, so it is
        // returned as it is.
        return value;
    }

    public String getOther_name() {
        return other_name;
    }

    public void setOther_name(String other_name) {
        this.other_name = other_name;
    }

    public int getIs_close() {
        return is_close;
    }

    public void setIs_close(int is_close) {
        this.is_close = is_close;
    }

    int is_close;
    String phone;
    int uid;

    public String getArea() {
        return area;
    }

    public String getFace() {
        return face;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public int getUid() {
        return uid;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Prints every field, including area, which the constructor does not set. For a constructed
     * entity, area therefore shows as 'null'.
     */
    @Override
    public String toString() {
        return "FriendSimpleEntity{" +
                "area='" + area + '\'' +
                ", face='" + face + '\'' +
                ", phone='" + phone + '\'' +
                ", name='" + name + '\'' +
                ", nickname='" + nickname + '\'' +
                ", uid=" + uid +
                ", is_close=" + is_close +
                ", other_name='" + other_name + '\'' +
                '}';
    }
}
