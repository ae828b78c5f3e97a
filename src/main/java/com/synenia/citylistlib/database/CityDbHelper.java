/*
 * Creates the local database file kk_cities.db at version 1, with area, city and provinces tables
 * that link children to parents through id columns.
 */
package com.synenia.citylistlib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CityDbHelper extends SQLiteOpenHelper {


    public CityDbHelper(Context context) {
        super(context,"kk_cities.db", null, 1);
    }

    /**
     * No table declares a key, so duplicate ids are not rejected; imports clear the tables before
     * writing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 地区
        db.execSQL("CREATE TABLE IF NOT EXISTS area (aid INTEGER,cid INTEGER, aname VARCHAR,extension VARCHAR)");
        // 城市
        db.execSQL("CREATE TABLE IF NOT EXISTS city (cid INTEGER,pid INTEGER, cname VARCHAR, top VARCHAR,extension VARCHAR)");
        // 省
        db.execSQL("CREATE TABLE IF NOT EXISTS provinces (pid INTEGER,pname VARCHAR,extension VARCHAR)");
    }

    /**
     * Runs when the stored version is lower than the one passed to super, and adds a column named
     * other to each table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("ALTER TABLE " + "area" + " ADD COLUMN other STRING");
        db.execSQL("ALTER TABLE " + "city" + " ADD COLUMN other STRING");
        db.execSQL("ALTER TABLE " + "provinces" + " ADD COLUMN other STRING");
    }


}
