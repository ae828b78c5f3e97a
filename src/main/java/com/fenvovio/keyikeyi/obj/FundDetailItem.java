/*
 * Carries one fund-detail entry made of three Strings, price, comment and create_time, in
 * package-private fields reached through plain getters and setters with no parsing or checks.
 */
package com.fenvovio.keyikeyi.obj;

public class FundDetailItem {
    String price,comment,create_time;

    public String getComment() {
        return comment;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getPrice() {
        return price;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
