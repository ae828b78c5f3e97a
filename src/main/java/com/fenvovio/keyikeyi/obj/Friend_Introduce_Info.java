/*
 * Holds one friend-profile record as public fields with matching getters and setters, so callers
 * may read or write either way, and no accessor checks or copies a value. The class is
 * Serializable, so instances can be written with Java object serialization, and toString prints
 * every field on one line for debugging.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Friend_Introduce_Info implements Serializable {
    /**
     * Evaluates to the simple class name, "Friend_Introduce_Info"; being static it is shared by
     * all instances and is not written when an instance is serialized.
     */
    public static final String TAG = Friend_Introduce_Info.class.getSimpleName();

    public String address;
    public String certified;
    /**
     * Stored as an int, so an unset value reads as 0 rather than null, unlike the String fields
     * around it.
     */
    public int level_name;
    public String name;
    public String phone;
    public String education;
    public String area;
    public String email;
    public String job;
    public String nickname;
    public String other_name;
    public String face;
    /**
     * The int fields from is_close to status default to 0 when never set, so reading one cannot
     * tell a real 0 from a value that was never assigned.
     */
    public int is_close;
    public int fuid;
    public int uid;
    public int now_uid;
    public int message_id;
    public int status;

    /**
     * The field type is List, but setRole accepts only an ArrayList, so any other List
     * implementation can reach this field only by assigning it directly.
     */
    public List<FriendRole> role;

    /**
     * Static accessor that returns the same constant as reading TAG.
     */
    public static String getTAG() {
        return TAG;
    }

    public String getAddress() {
        return address;
    }


    public String getArea() {
        return area;
    }


    public String getCertified() {
        return certified;
    }

    public String getEducation() {
        return education;
    }


    public String getEmail() {
        return email;
    }

    public String getFace() {
        return face;
    }

    public int getFuid() {
        return fuid;
    }

    public int getIs_close() {
        return is_close;
    }

    public String getJob() {
        return job;
    }


    public int getLevel_name() {
        return level_name;
    }

    public int getMessage_id() {
        return message_id;
    }


    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNow_uid() {
        return now_uid;
    }

    public String getOther_name() {
        return other_name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<FriendRole> getRole() {
        return role;
    }

    public int getStatus() {
        return status;
    }

    public int getUid() {
        return uid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCertified(String certified) {
        this.certified = certified;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setFuid(int fuid) {
        this.fuid = fuid;
    }

    public void setIs_close(int is_close) {
        this.is_close = is_close;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setLevel_name(int level_name) {
        this.level_name = level_name;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNow_uid(int now_uid) {
        this.now_uid = now_uid;
    }

    public void setOther_name(String other_name) {
        this.other_name = other_name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list are seen
     * here as well.
     */
    public void setRole(ArrayList<FriendRole> role) {
        this.role = role;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and print as 'null' when unset, ints print
        // bare, and role is rendered by the list's own toString, so its elements appear through
        // their own toString.
        return "Friend_Introduce_Info{" +
                "address='" + address + '\'' +
                ", certified='" + certified + '\'' +
                ", level_name=" + level_name +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", education='" + education + '\'' +
                ", area='" + area + '\'' +
                ", email='" + email + '\'' +
                ", job='" + job + '\'' +
                ", nickname='" + nickname + '\'' +
                ", other_name='" + other_name + '\'' +
                ", face='" + face + '\'' +
                ", is_close=" + is_close +
                ", fuid=" + fuid +
                ", uid=" + uid +
                ", now_uid=" + now_uid +
                ", message_id=" + message_id +
                ", status=" + status +
                ", role=" + role +
                '}';
    }
}
