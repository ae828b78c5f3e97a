/*
 * Stores JSON strings in the jsoncache table, keyed by a class name. A single writable database is
 * opened in the constructor and shared by the query, save and delete methods until close(). After
 * close(), callers can check isOpen() before using the object again.
 */
package com.fenvovio.keyikeyi.db.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvovio.keyikeyi.db.DatabaseHelper;

public class JsonCache {

    private SQLiteDatabase database;
    private DatabaseHelper helper;

    public JsonCache(Context ctx) {
        this.helper = new DatabaseHelper(ctx);
        // The database is opened once here and never reopened. Every method afterwards uses this
        // handle.
        database = helper.getWritableDatabase();
    }

    /**
     * 检索json对象
     *
     * @param className 请求的类名
     * @return 返回json字符串
     */
    public String queryJson(String className) {
        String json = null;
        Cursor cursor = database.rawQuery(
                "SELECT * FROM jsoncache where classname = ?",
                new String[]{className});
        // Only the first matching row is read. saveJson always inserts, so a class name saved
        // twice has two rows unless deleteJson ran in between, and without an ORDER BY, which of
        // them is returned is up to SQLite.
        if (cursor.moveToFirst()) {
            json = cursor.getString(cursor.getColumnIndex("json"));
        }
        cursor.close();
        return json;
    }

    /**
     * 关闭数据库
     */
    public void close() {
        database.close();
    }

    /**
     * 插入JSON
     *
     * @param json      要缓存的JSON对象字符串
     * @param className 请求的类名
     */
    public void saveJson(String json, String className) {
        database.beginTransaction();
        database.execSQL(
                "INSERT INTO jsoncache (classname,json,extension) VALUES(?,?,?)",
                new Object[]{className, json, ""});
        database.setTransactionSuccessful();
        // Because the transaction was marked successful just above, ending it commits the insert.
        database.endTransaction();
    }

    /**
     * 删除JSON
     *
     * @param classname 请求的类名
     */
    public void deleteJson(String classname) {
        database.delete("jsoncache", "classname = ?", new String[]{classname});
    }

    public boolean isOpen() {
        return database.isOpen();
    }

}
