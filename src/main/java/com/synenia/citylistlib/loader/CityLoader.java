/*
 * Turns a JSON document of provinces, cities and areas into database rows, and reads them back as
 * lists. All calls share one static CityDao. Each public method reopens it when it is null or
 * closed, and closes it before returning. parseJson assigns every id itself, counting from 0 in
 * document order, and getProvinces depends on that order to regroup the flat rows into a tree.
 */
package com.synenia.citylistlib.loader;

import android.content.Context;
import android.util.Log;

import com.synenia.citylistlib.database.CityDao;
import com.synenia.citylistlib.model.Area;
import com.synenia.citylistlib.model.City;
import com.synenia.citylistlib.model.Province;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityLoader {


    private static CityDao dao;

    public static List<City> getCities(Context context) {
        if (isDaoClosed()) {
            dao = new CityDao(context);
        }
        List<City> cities = dao.queryCities();
        dao.close();

        return cities;
    }

    /**
     * Returns null for malformed JSON but an empty list when the key "data" is just missing.
     * Missing names stay null.
     */
    private static List<Province> parseJson(String resource) {
        List<Province> provinces = new ArrayList();
        try {
            JSONObject resJson = new JSONObject(resource);
            JSONArray proArray;
            if (resJson.has("data")) {
                proArray = resJson.getJSONArray("data");
            } else {
                proArray = new JSONArray();
            }
            // The counters start at -1 and are pre-incremented, so ids begin at 0 and keep
            // counting across parents. For example, two provinces with two cities and one city
            // give city ids 0 and 1 under province 0 and id 2 under province 1.
            int areaCount = -1;
            int cityCount = -1;
            int provinceCount = -1;
            for (int i = 0; i < proArray.length(); i++) {
                Province province = new Province();
                JSONObject pJson = proArray.getJSONObject(i);

                if (pJson.has("pname")) {
                    province.setName(pJson.getString("pname"));
                }
                province.setId(++provinceCount);

                List<City> cities = new ArrayList();
                JSONArray cityArray;
                if (pJson.has("city")) {
                    cityArray = pJson.getJSONArray("city");
                } else {
                    cityArray = new JSONArray();
                }
                for (int j = 0; j < cityArray.length(); j++) {
                    City city = new City();
                    JSONObject cJson = cityArray.getJSONObject(j);
                    if (cJson.has("cname")) {
                        city.setName(cJson.getString("cname"));
                    }
                    if (cJson.has("top")) {
                        city.setTop(cJson.getString("top"));
                    }
                    // This is read after the province's increment, so it holds this province's id.
                    // cityCount works the same way when it is set on areas.
                    city.setProvinceId(provinceCount);
                    city.setId(++cityCount);
                    List<Area> areas = new ArrayList();
                    if (cJson.has("area")) {
                        JSONArray arrayArray = cJson.getJSONArray("area");
                        for (int k = 0; k < arrayArray.length(); k++) {
                            Area area = new Area();
                            JSONObject aJson = arrayArray.getJSONObject(k);
                            if (aJson.has("name")) {
                                area.setName(aJson.getString("name"));
                            }
                            area.setCityId(cityCount);
                            area.setId(++areaCount);
                            areas.add(area);
                        }
                    }
                    city.setAreas(areas);
                    cities.add(city);
                }
                province.setCities(cities);
                provinces.add(province);
            }
        } catch (JSONException e) {
            Log.e("kk", "parseCityJson:" + e.getMessage());
            provinces = null;
        }

        return provinces;
    }


    /**
     * A parse failure returns before the database is opened, so the database is left untouched.
     */
    public static void importJson(String resource, Context context) {
        List<Province> list = parseJson(resource);
        if (list == null) {
            return;
        }
        if (isDaoClosed()) {
            dao = new CityDao(context);
        }
        // Tables are cleared only after parsing succeeds, so old rows are kept when the JSON fails
        // to parse.
        dao.clearAll();
        dao.saveAll(list);
        dao.close();
    }


    private static boolean isDaoClosed() {
        return dao == null || !dao.isOpen();
    }

    public static List<Province> getProvinces(Context context) {


        if (isDaoClosed()) {
            dao = new CityDao(context);
        }

        // All three tables are loaded into memory before the connection closes, and the tree is
        // built afterwards.
        List<Area> areas = dao.queryAreas();
        List<City> cities = dao.queryCities();
        List<Province> provinces = dao.queryProvinces();
        dao.close();
        for (Province province : provinces) {
            List<City> citiesForProvince = new ArrayList<City>();
            // Takes cities from the front of the remaining list and stops at the first city of
            // another province. Each taken city is removed, so the next province starts at the
            // head. This works only while each province's cities sit together in province order,
            // as parseJson's ids ensure. For example, city parents [0, 0, 1]: province 0 takes two
            // cities and breaks, and province 1 takes the last.
            for (Iterator<City> citr = cities.iterator(); citr.hasNext(); ) {
                City city = citr.next();
                if (city.getProvinceId() != province.getId()) {
                    break;
                }
                List<Area> areasForCity = new ArrayList<Area>();
                // Areas are consumed and cut off the same way. A city with no areas breaks at once
                // and gets an empty list.
                for (Iterator<Area> airt = areas.iterator(); airt.hasNext(); ) {
                    Area area = airt.next();
                    if (area.getCityId() != city.getId()) {
                        break;
                    }
                    areasForCity.add(area);
                    airt.remove();
                }
                city.setAreas(areasForCity);
                citiesForProvince.add(city);
                citr.remove();

            }
            province.setCities(citiesForProvince);

        }

        return provinces;
    }
}
