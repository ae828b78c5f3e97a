/*
 * Plain data holder for an area: its id, its parent city id and its name.
 */
package com.synenia.citylistlib.model;

public class Area {
    private int id;
    private int cityId;
    private String name;


    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;

    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }


    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getCityId() {
        return cityId;
    }


}
