/*
 * Holds one withdrawal request with password, price and bank_id, all as strings, set and read
 * through plain accessors.
 */
package com.fenvovio.keyikeyi.obj;

public class Withdraw {
    private String password;
    /**
     * Held as text rather than a number, so the value is passed on exactly as given.
     */
    private String price;

    private String bank_id;

    public String getBank_id() {
        return bank_id;
    }

    public String getPassword() {
        return password;
    }

    public String getPrice() {
        return price;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
