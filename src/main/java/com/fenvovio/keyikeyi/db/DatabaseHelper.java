/*
 * Opens the app's SQLite file and creates its two tables, jsoncache and bankinfo, with every
 * column typed VARCHAR. SQLiteOpenHelper calls onCreate when the file does not exist yet and
 * onUpgrade when the stored version is below DATABASE_VERSION.
 */
package com.fenvovio.keyikeyi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "keyikeyi.db";

    /**
     * Raising this number makes onUpgrade run on existing installs.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * IF NOT EXISTS lets this run against a file that already holds the table.
     */
    private void createJsonCacheTable(SQLiteDatabase db){
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS jsoncache (")
                .append("classname VARCHAR,")
                .append("json VARCHAR,")
                .append("extension VARCHAR)");
        db.execSQL(sb.toString());
    }

    private void createBankTable(SQLiteDatabase db){
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS bankinfo (")
                .append("id VARCHAR,")
                .append("name VARCHAR,")
                .append("url VARCHAR,")
                .append("extension VARCHAR)");
        db.execSQL(sb.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createJsonCacheTable(db);
        createBankTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        db.execSQL("ALTER TABLE bankinfo ADD COLUMN other STRING");
        db.execSQL("ALTER TABLE jsoncache ADD COLUMN other STRING");
    }
}
