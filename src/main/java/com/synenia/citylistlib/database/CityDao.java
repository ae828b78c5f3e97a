/*
 * Reads and writes the province, city and area tables through a writable database that is opened
 * when the object is built. saveAll writes a whole province tree inside one transaction. Each
 * query method returns one table as a flat list sorted by id, and the caller rebuilds the tree.
 * After close the object cannot be reused, which isOpen reports.
 */
package com.synenia.citylistlib.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synenia.citylistlib.model.Area;
import com.synenia.citylistlib.model.City;
import com.synenia.citylistlib.model.Province;

import java.util.ArrayList;
import java.util.List;

public class CityDao {


    private CityDbHelper helper;
    private SQLiteDatabase database;


    public CityDao(Context context) {
        this.helper = new CityDbHelper(context);
        this.database = helper.getWritableDatabase();
    }


    /**
     * Columns are looked up by name, so the row must come from a query that selects them, as the
     * SELECT * queries here do.
     */
    private Province readProvince(Cursor cur) {
        Province prov = new Province();
        prov.setId(cur.getInt(cur.getColumnIndex("pid")));
        prov.setName(cur.getString(cur.getColumnIndex("pname")));
        return prov;
    }


    private City readCity(Cursor cur) {
        City city = new City();
        city.setProvinceId(cur.getInt(cur.getColumnIndex("pid")));
        city.setId(cur.getInt(cur.getColumnIndex("cid")));
        city.setName(cur.getString(cur.getColumnIndex("cname")));
        city.setTop(cur.getString(cur.getColumnIndex("top")));
        return city;
    }

    private Area readArea(Cursor cur) {
        Area area = new Area();
        area.setId(cur.getInt(cur.getColumnIndex("aid")));
        area.setCityId(cur.getInt(cur.getColumnIndex("cid")));
        area.setName(cur.getString(cur.getColumnIndex("aname")));
        return area;
    }

    
    public void close(){
        database.close();
    }

    
    /**
     * Writes each province, then its cities, then their areas, using the ids and parent ids
     * already set on the objects. Every province needs a non-null city list and every city a
     * non-null area list, or the loop throws.
     */
    @SuppressWarnings("ConstantConditions")
    public void saveAll(List<Province> provinces){
        database.beginTransaction();
        try {
        for (Province province:provinces){
            database.execSQL("INSERT INTO provinces (pid,pname) VALUES(?,?)",
                    new Object[]{province.getId(),province.getName()});
            for (City city:province.getCities()){
                database.execSQL("INSERT INTO city (cid,cname,pid,top) VALUES(?,?,?,?)",
                        new Object[]{city.getId(),city.getName(),city.getProvinceId(),city.getTop()});
                for (Area area:city.getAreas()){
                    database.execSQL("INSERT INTO area (aid,aname,cid) VALUES(?,?,?)",
                            new Object[]{area.getId(),area.getName(),area.getCityId()});
                }
            }
        }
        // Without this mark endTransaction rolls back, so an exception in any insert leaves none
        // of this call's rows behind.
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    public boolean isOpen() {
        return database.isOpen();
    }

    
    /**
     * Deletes from area first, then city, then provinces.
     */
    public void clearAll() {
        database.delete("area","",new String[]{});
        database.delete("city","",new String[]{});
        database.delete("provinces","",new String[]{});
    }

    
    public List<Province> queryProvinces(){
        List<Province> prolist = new ArrayList();
        // The loader relies on this ascending id order when it groups the rows back into a tree.
        final Cursor cur = database.rawQuery("SELECT * FROM provinces order by pid asc", new String[0]);
        while (cur.moveToNext()) {
            Province prov = readProvince(cur);
            prolist.add(prov);
        }
        cur.close();
        return prolist;
    }


    
    public List<City> queryCities(){
        List<City> citylist = new ArrayList(370);
        final Cursor cur = database.rawQuery("SELECT * FROM city order by cid asc", new String[0]);
        while (cur.moveToNext()) {
            City city = readCity(cur);
            citylist.add(city);
        }
        cur.close();
        return citylist;
    }

    
    public List<Area> queryAreas(){
        List<Area> arealist = new ArrayList();
        final Cursor cur = database.rawQuery("SELECT * FROM area order by aid asc", new String[0]);
        while (cur.moveToNext()) {
            Area area = readArea(cur);
            arealist.add(area);
        }
        cur.close();
        return arealist;
    }
}
