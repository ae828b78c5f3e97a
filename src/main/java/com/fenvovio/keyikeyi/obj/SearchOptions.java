/*
 * Mutable search criteria made of area, keyword, type and order; all four fields are public, and
 * only area and keyword also have getters and setters.
 */
package com.fenvovio.keyikeyi.obj;

public class SearchOptions implements Cloneable{
    public String area;
    public String key_word;
    public String type;
    public int order;

    public String getArea() {
        return area;
    }

    public String getKey_word() {
        return key_word;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setKey_word(String key_word) {
        this.key_word = key_word;
    }


}
