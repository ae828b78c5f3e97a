/*
 * Reads and writes the bankinfo table that DatabaseHelper creates, mapping each row's id, name and
 * url columns onto a BankInfo. The constructor opens one writable database that every method
 * shares until close is called.
 */
package com.fenvovio.keyikeyi.bank.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvovio.keyikeyi.db.DatabaseHelper;
import com.fenvovio.keyikeyi.obj.apiobj.APIBankList.BankInfo;

import java.util.ArrayList;
import java.util.List;

public class BankInfoDao {
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public BankInfoDao(Context context) {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Columns are looked up by name, so their order does not matter; the extension column is not
     * read.
     */
    private BankInfo cursorToBankInfo(Cursor cursor) {
        BankInfo bankInfo = new BankInfo();

        bankInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        bankInfo.setBank_name(cursor.getString(cursor.getColumnIndex("name")));
        bankInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        return bankInfo;
    }

    /**
     * Returns the first matching row, or null when no row matches.
     */
    public BankInfo findById(String id) {
        BankInfo bankInfo = null;
        Cursor cursor = database.rawQuery("SELECT * FROM bankinfo where id = ?", new String[]{
                id
        });
        if (cursor.moveToFirst()) {
            bankInfo = cursorToBankInfo(cursor);
        }
        cursor.close();
        return bankInfo;
    }

    public void close() {
        database.close();
    }

    /**
     * The rows are written in one transaction that commits after the loop; a row whose id already
     * exists is inserted again, as the table has no key.
     */
    public void insertAll(List<BankInfo> bankInfos) {
        database.beginTransaction();
        for (BankInfo bankInfo : bankInfos) {
            database.execSQL("INSERT INTO bankinfo (id,name,url) VALUES(?,?,?)", new Object[]{
                    bankInfo.getId(), bankInfo.getBank_name(), bankInfo.getUrl()
            });
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public void deleteAll() {
        // An empty where clause makes delete remove every row.
        database.delete("bankinfo", "", new String[]{});
    }

    public List<BankInfo> findAll() {
        List<BankInfo> bankInfos = new ArrayList<BankInfo>();
        Cursor cursor = database.rawQuery("SELECT * FROM bankinfo", new String[]{});
        while (cursor.moveToNext()) {
            BankInfo bankInfo = cursorToBankInfo(cursor);
            bankInfos.add(bankInfo);
        }
        cursor.close();
        return bankInfos;
    }

}
