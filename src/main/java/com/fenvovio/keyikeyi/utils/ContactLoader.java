/*
 * Reads the contacts and their phone numbers from the Android contacts provider and keeps the
 * results in static fields shared by the whole process. init builds the entry list through
 * loadContacts, which as a side effect also rebuilds the phone number list and the number-to-name
 * map; the two getters throw until that has happened. Each phone row of a contact becomes its own
 * entry, with spaces removed from the number.
 */
package com.fenvovio.keyikeyi.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactLoader {
    public static class ContactEntry {
        public String name;
        public String phone;
    }

    /**
     * One entry per phone row, so a contact with two numbers appears twice and one with none not
     * at all.
     */
    private static List<ContactEntry> contacts;
    /**
     * Same order as the entries and may hold duplicates when a number repeats.
     */
    private static List<String> phoneNumbers;

    /**
     * Keyed by the space-stripped number; when two contacts share a number, the one read later
     * wins.
     */
    private static Map<String, String> phoneToName;
    private static int initialized = 0;

    public static List<String> getPhoneNumbers() {
        if (phoneNumbers == null) {
            throw new RuntimeException(" please call method init before you call current method");
        }
        return phoneNumbers;
    }

    /**
     * Replaces the entry list on each call, and loadContacts rebuilds the number list and map with
     * it.
     */
    public static void init(Context context) {
        if (initialized > 1) {
            throw new RuntimeException("init method has been called once ,do not to call it again");
        }
        contacts = new ArrayList<>();
        contacts.addAll(loadContacts(context));
    }

    private static List<ContactEntry> loadContacts(Context context) {
        phoneNumbers = new ArrayList<String>();

        phoneToName = new HashMap<String, String>();

        ContentResolver cr = context.getContentResolver();
        List<ContactEntry> list = new ArrayList<ContactEntry>();
        // 通过URI取得一个cursor对象，它指向手机的所有联系人
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            AppLogger.error("contactfriend", "cursor==null");
        } else {
            int contactIdColumn = 0;
            int displayNameColumn = 0;
            // Column indexes are looked up only when rows exist; with an empty cursor the loop
            // below never reads them.
            if (cursor.getCount() > 0) {
                // 列名常量
                contactIdColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                displayNameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

            }
            while (cursor.moveToNext()) {
                if (context == null) {
                    break;
                }

                String phoneNumber = null;
                // 名字
                String name = cursor.getString(displayNameColumn);
                // 获取每个联系人的id
                String id = cursor.getString(contactIdColumn);


                // One extra query per contact, filtered by its CONTACT_ID, yields all of that
                // contact's numbers.
                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null,
                        null);

                int phoneColumns = 0;
                if (phones.getCount() > 0) {
                    phoneColumns = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                }
                while (phones.moveToNext()) {
                    // 按列取出号码
                    phoneNumber = phones.getString(phoneColumns);

                    // 去掉其中的空格
                    phoneNumber = phoneNumber.replaceAll(" ", "");
                    // The entry carries the stripped number, e.g. "123 456 789" becomes
                    // "123456789", and that same value goes into the list and the map.
                    ContactEntry entry = new ContactEntry();
                    entry.name = name;
                    entry.phone = phoneNumber;
                    list.add(entry);
                    phoneNumbers.add(entry.phone);
                    phoneToName.put(phoneNumber, name);
                }
                phones.close();
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Filled by init through loadContacts; throws if read before that.
     */
    public static Map<String, String> getPhoneToName() {
        if (phoneToName == null) {
            throw new RuntimeException(" please call method getAllContacts before you call current method");
        }
        return phoneToName;
    }

}
