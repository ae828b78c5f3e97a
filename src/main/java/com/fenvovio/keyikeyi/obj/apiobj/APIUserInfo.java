/*
 * Holds one user's profile, read from JSON with Gson through parse and passed between Android
 * components as a Parcelable. Gson fills the fields by matching JSON keys to field names exactly
 * as spelled, for example qr_code or task_release. The Parcel constructor and writeToParcel act as
 * a pair: they move eleven strings and then four ints in one fixed order. The remaining methods
 * are getters and setters over those fields.
 */
package com.fenvovio.keyikeyi.obj.apiobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class APIUserInfo implements Parcelable {
    public static final String TAG = APIUserInfo.class.getSimpleName();
    private String name = null;
    private String sex = null;
    private String nickname = null;
    private String phone = null;
    private String email = null;
    private String area = null;
    private String address = null;
    private String education = null;
    private String qr_code = null;
    private String birthday = null;
    private String job = null;
    private int task_release = 0;
    private int task_finish = 0;
    private int task_receive = 0;
    /**
     * Has no initializer, so it is 0 unless the JSON or a Parcel supplies a value.
     */
    private int email_status;

    public APIUserInfo() {
    }


    /**
     * A null or empty json gives null, and malformed JSON makes Gson throw. A key missing from the
     * JSON leaves its field at the default set above: null for strings and 0 for ints.
     */
    public static APIUserInfo parse(String json) {
        return new Gson().fromJson(json, APIUserInfo.class);
    }

    /**
     * Android finds this creator by its exact name CREATOR, so the field must stay public static.
     * newArray returns an array whose slots are all null.
     */
    public static final Creator<APIUserInfo> CREATOR = new Creator<APIUserInfo>() {
        @Override
        public APIUserInfo createFromParcel(Parcel source) {
            return new APIUserInfo(source);
        }

        @Override
        public APIUserInfo[] newArray(int size) {
            return new APIUserInfo[size];
        }
    };

    /**
     * Reads must follow writeToParcel exactly: the eleven strings name to job, then the four ints.
     * Reordering, adding or removing a field on one side only shifts every later value.
     */
    protected APIUserInfo(Parcel in) {//public read out of number,you must be consistent with the write order.
        name = in.readString();
        sex = in.readString();
        nickname = in.readString();
        phone = in.readString();
        email = in.readString();
        area = in.readString();
        address = in.readString();
        education = in.readString();
        qr_code = in.readString();
        birthday = in.readString();
        job = in.readString();
        task_release = in.readInt();
        task_finish = in.readInt();
        task_receive = in.readInt();
        email_status = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {//public write variables,must be consistent with the read order.
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(nickname);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(area);
        dest.writeString(address);
        dest.writeString(education);
        dest.writeString(qr_code);
        dest.writeString(birthday);
        dest.writeString(job);
        dest.writeInt(task_release);
        dest.writeInt(task_finish);
        dest.writeInt(task_receive);
        dest.writeInt(email_status);
    }

    /**
     * Boxes the int, so the result is never null.
     */
    public Integer getTask_release() {
        return task_release;
    }

    public void setTask_release(int task_release) {
        this.task_release = task_release;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setTask_release(Integer task_release) {
        this.task_release = task_release;
    }

    public Integer getTask_finish() {
        return task_finish;
    }

    public void setTask_finish(int task_finish) {
        this.task_finish = task_finish;
    }

    public void setTask_finish(Integer task_finish) {
        this.task_finish = task_finish;
    }

    public Integer getTask_receive() {
        return task_receive;
    }

    public void setTask_receive(int task_receive) {
        this.task_receive = task_receive;
    }

    public void setTask_receive(Integer task_receive) {
        this.task_receive = task_receive;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public int getEmail_status() {
        return email_status;
    }

    public void setEmail_status(int email_status) {
        this.email_status = email_status;
    }

    @Override
    public String toString() {
        // Prints name, sex, phone, email, address, education, qr_code and the three task counts
        // with no separator between pairs. For example, name "A" and sex "M" give
        // "APIUserInfo{name=Asex=Mphone=...".
        return "APIUserInfo{" +
                "name=" + name + "sex=" + sex + "phone=" +
                phone + "email=" + email + "address=" + address + "education=" + education
                + "qr_code=" + qr_code + "task_release=" + task_release + "task_finish=" + task_finish
                + "task_receive=" + task_receive + "}";

    }

}
