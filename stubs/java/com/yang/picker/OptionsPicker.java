// Stands in for com.yang.picker's OptionsPicker (not served by any registry), written from its callers.
package com.yang.picker;

import android.content.Context;

import com.synenia.citylistlib.loader.CityLoader;
import com.synenia.citylistlib.model.Area;
import com.synenia.citylistlib.model.City;
import com.synenia.citylistlib.model.Province;
import com.yang.picker.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, a city and an area on three wheels, from the city list stored by
 * com.synenia.citylistlib. Turning a wheel refills the wheels to its right. A level without
 * entries is handed back as null.
 */
public class OptionsPicker extends PickerDialog {

    public interface OnAreaSelectListener {
        void onAreaSelected(Province province, City city, Area area);
    }

    private final List<Province> provinces;
    private final WheelView provinceWheel, cityWheel, areaWheel;
    private final OnAreaSelectListener listener;

    public OptionsPicker(Context context, OnAreaSelectListener listener) {
        super(context);
        this.listener = listener;
        provinces = CityLoader.getProvinces(context);
        provinceWheel = addWheel();
        cityWheel = addWheel();
        areaWheel = addWheel();
        List<String> names = new ArrayList<>();
        for (Province p : provinces) {
            names.add(p.getName());
        }
        provinceWheel.setItems(names);
        fillCities();
        provinceWheel.setOnItemChangedListener(new WheelView.OnItemChangedListener() {
            @Override
            public void onItemChanged(WheelView wheel, int index) {
                fillCities();
            }
        });
        cityWheel.setOnItemChangedListener(new WheelView.OnItemChangedListener() {
            @Override
            public void onItemChanged(WheelView wheel, int index) {
                fillAreas();
            }
        });
    }

    private static <T> T at(List<T> list, int index) {
        return list == null || index >= list.size() ? null : list.get(index);
    }

    private Province province() {
        return at(provinces, provinceWheel.getCurrentItem());
    }

    private City city() {
        Province p = province();
        return p == null ? null : at(p.getCities(), cityWheel.getCurrentItem());
    }

    private Area area() {
        City c = city();
        return c == null ? null : at(c.getAreas(), areaWheel.getCurrentItem());
    }

    private void fillCities() {
        List<String> names = new ArrayList<>();
        if (province() != null) {
            for (City c : province().getCities()) {
                names.add(c.getName());
            }
        }
        cityWheel.setCurrentItem(0);
        cityWheel.setItems(names);
        fillAreas();
    }

    private void fillAreas() {
        List<String> names = new ArrayList<>();
        if (city() != null) {
            for (Area a : city().getAreas()) {
                names.add(a.getName());
            }
        }
        areaWheel.setCurrentItem(0);
        areaWheel.setItems(names);
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onAreaSelected(province(), city(), area());
        }
    }
}
