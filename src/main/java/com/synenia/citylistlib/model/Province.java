/*
 * Plain data holder for a province: its id, its name and its city list, which is stored as given
 * and stays null until setCities runs.
 */
package com.synenia.citylistlib.model;

import java.util.List;

public class Province {
    private int id;
    private String  name;
    private List<City> cities;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public List<City> getCities() {
        return cities;
    }

}
