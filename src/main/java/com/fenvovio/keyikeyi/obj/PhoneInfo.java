package com.fenvovio.keyikeyi.obj;

/**
 * A phone contact for inviting: name, number, the index letter (top) and whether it is checked.
 */
public class PhoneInfo {
    private String name;
    private String number;
    private String top;
    private boolean check;

    public PhoneInfo(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public boolean isCheck() {
        return check;
    }

    public void setIsCheck(boolean check) {
        this.check = check;
    }
}
