/*
 * Data holder for one mission's display details, which Android can pass between components as a
 * Parcelable. writeToParcel writes seventeen fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The two sequences must change
 * together, because parcel reads carry no names and one shifted entry moves every later value into
 * the wrong field.
 */
package com.fenvovio.keyikeyi.obj;

import android.os.Parcel;
import android.os.Parcelable;

public class APIAcceptMissionShowInfo implements Parcelable {

    /**
     * Android finds this rebuild hook by name, so it must stay public, static and called CREATOR.
     */
    public static final Creator<APIAcceptMissionShowInfo> CREATOR = new Creator<APIAcceptMissionShowInfo>() {
        @Override
        public APIAcceptMissionShowInfo createFromParcel(Parcel in) {
            return new APIAcceptMissionShowInfo(in);
        }

        @Override
        public APIAcceptMissionShowInfo[] newArray(int size) {
            // Gives an array of the requested size with every slot null.
            return new APIAcceptMissionShowInfo[size];
        }
    };

    /**
     * Reads in exactly writeToParcel's order: four strings, an int, four floats, an int, three
     * floats, an int, a float, then two strings. A null written by writeString reads back as null.
     */
    public APIAcceptMissionShowInfo(Parcel in) {
        task_title = in.readString();
        task_describe = in.readString();
        task_start = in.readString();
        task_end = in.readString();
        task_type = in.readInt();
        owner_deposit = in.readFloat();
        buyer_deposit = in.readFloat();
        bargain = in.readFloat();
        trade_price = in.readFloat();
        trade_qty = in.readInt();
        poundage = in.readFloat();
        price = in.readFloat();
        price_real = in.readFloat();
        queue_id = in.readInt();
        available = in.readFloat();
        task_address = in.readString();
        phone = in.readString();
    }

    /**
     * Strings may be null, and numbers stay 0 until set or read from a parcel.
     */
    private String task_title;
    private String task_describe;
    private String task_start;
    private String task_end;
    private int task_type;
    private float owner_deposit;
    private float buyer_deposit;
    private float bargain;
    private float trade_price;
    private int trade_qty;
    private float poundage;
    private float price;
    private float price_real;
    private int queue_id;
    private float available;
    private String task_address;
    private String phone;
    /**
     * From here down, fields are neither written to nor read from the parcel, so a copy rebuilt
     * from a Parcel has these strings null and these numbers 0.
     */
    private String nickname;
    private String face ;
    private float task_price;
    private int certified;

    public int getLevel_name() {
        return level_name;
    }

    public void setLevel_name(int level_name) {
        this.level_name = level_name;
    }

    private int level_name ;

    public int getCertified() {
        return certified;
    }

    public void setCertified(int certified) {
        this.certified = certified;
    }

    public float getTask_price() {
        return task_price;
    }

    public void setTask_price(float task_price) {
        this.task_price = task_price;
    }


    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Setters store values as given, with no range or null checks.
     */
    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }

    public void setTask_describe(String task_describe) {
        this.task_describe = task_describe;
    }

    public void setTask_start(String task_start) {
        this.task_start = task_start;
    }

    public void setTask_end(String task_end) {
        this.task_end = task_end;
    }

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }

    public void setOwner_deposit(float owner_deposit) {
        this.owner_deposit = owner_deposit;
    }

    public void setBuyer_deposit(float buyer_deposit) {
        this.buyer_deposit = buyer_deposit;
    }

    public void setBargain(float bargain) {
        this.bargain = bargain;
    }

    public void setTrade_price(float trade_price) {
        this.trade_price = trade_price;
    }

    public void setTrade_qty(int trade_qty) {
        this.trade_qty = trade_qty;
    }

    public void setPoundage(float poundage) {
        this.poundage = poundage;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPrice_real(float price_real) {
        this.price_real = price_real;
    }

    public void setQueue_id(int queue_id) {
        this.queue_id = queue_id;
    }

    public void setAvailable(float available) {
        this.available = available;
    }

    public void setTask_address(String task_address) {
        this.task_address = task_address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Getters return the stored values directly; strings may be null if never set or if parceled
     * as null.
     */
    public String getTask_title() {
        return task_title;
    }

    public String getTask_describe() {
        return task_describe;
    }

    public String getTask_start() {
        return task_start;
    }

    public String getTask_end() {
        return task_end;
    }

    public int getTask_type() {
        return task_type;
    }

    public float getOwner_deposit() {
        return owner_deposit;
    }

    public float getBuyer_deposit() {
        return buyer_deposit;
    }

    public float getBargain() {
        return bargain;
    }

    public float getTrade_price() {
        return trade_price;
    }

    public int getTrade_qty() {
        return trade_qty;
    }

    public float getPoundage() {
        return poundage;
    }

    public float getPrice() {
        return price;
    }

    public float getPrice_real() {
        return price_real;
    }

    public int getQueue_id() {
        return queue_id;
    }

    public float getAvailable() {
        return available;
    }

    public String getTask_address() {
        return task_address;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not read, and values go out in the order the Parcel constructor expects; any
        // stored number, negatives included, is written as is.
        dest.writeString(task_title);
        dest.writeString(task_describe);
        dest.writeString(task_start);
        dest.writeString(task_end);
        dest.writeInt(task_type);
        dest.writeFloat(owner_deposit);
        dest.writeFloat(buyer_deposit);
        dest.writeFloat(bargain);
        dest.writeFloat(trade_price);
        dest.writeInt(trade_qty);
        dest.writeFloat(poundage);
        dest.writeFloat(price);
        dest.writeFloat(price_real);
        dest.writeInt(queue_id);
        dest.writeFloat(available);
        dest.writeString(task_address);
        dest.writeString(phone);
    }
}
