/*
 * Plain data holder for a city: its id, parent province id, name, the top string and its area
 * list, which the setter stores as given.
 */
package com.synenia.citylistlib.model;

import java.util.List;

public class City {
    private int id;
    private int provinceId;
    private String name;
    private String top;
    /**
     * Null until setAreas runs; CityDao.saveAll iterates over it without a null check.
     */
    private List<Area> areas;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getName() {
        return name;
    }

    public String getTop() {
        return top;
    }

    public List<Area> getAreas() {
        return areas;
    }

}
