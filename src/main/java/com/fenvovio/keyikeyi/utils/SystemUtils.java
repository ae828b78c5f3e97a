/*
 * Wraps Android system services and intents for small app tasks: hiding and showing the soft
 * keyboard, opening Wi-Fi settings, starting an SMS compose screen for several recipients, reading
 * the top running task, and loading phone contacts. The methods share no state. The contact loader
 * builds PhoneInfo objects from the contacts provider and sorts them by the first character of
 * each entry's index key.
 */
package com.fenvovio.keyikeyi.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenvovio.keyikeyi.obj.PhoneInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SystemUtils {

    public static void hideKeyboard(Activity context) {
        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // The token comes from the currently focused view, so the call needs a focused view to
            // find the window.
            inputMgr.hideSoftInputFromWindow(context.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            //当前焦点为空时会抛异常
        }
    }

    public static void showKeyboard(Activity context, View view) {
        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * The recipients are joined with a trailing ';' after each one, so ["123","456"] gives the URI
     * "smsto:123;456;". The body text goes in the "sms_body" extra.
     */
    public static void sendSms(String smsContent, Activity context, List<String> phoneNums) {
        String control = "";
        for (String s : phoneNums) {
            control += s + ";";
        }

        Uri uri = Uri.parse("smsto:" + control);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

        intent.putExtra("sms_body", smsContent);

        context.startActivity(intent);
    }

    public static String getTopPackageName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task returns at most the most recent one, and get(0) assumes the list is
        // not empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        String packageName = runningTaskInfos.get(0).topActivity.getPackageName();
        return packageName;
    }

    public static String getTopClassName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        String className = runningTaskInfos.get(0).topActivity.getClassName();
        return className;
    }

    /**
     * Returns a raw list of PhoneInfo. It is empty when the query returns no cursor or no rows.
     */
    public static List loadPhoneContacts(Context context) {
        ArrayList<PhoneInfo> phones = new ArrayList<PhoneInfo>();
        Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String name = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                PhoneInfo p = new PhoneInfo(name, phone);
                // The value from IndexKeyUtils.getIndexLetter becomes the key that the sort below
                // compares.
                p.setTop(IndexKeyUtils.getIndexLetter(name, ""));

                phones.add(p);
            }
        }

        Collections.sort(phones, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return comparePhones((PhoneInfo) lhs, (PhoneInfo) rhs);
            }

            // Compares only the first char of each top key, so "A" against "C" gives 'A' - 'C' =
            // -2 and "A" sorts first. A null or empty key makes charAt throw. The catch then
            // leaves 0, so such entries count as equal. Collections.sort is stable, so equal keys
            // keep their cursor order.
            public int comparePhones(PhoneInfo lhs, PhoneInfo rhs) {
                int difference = 0;
                PhoneInfo lhsPhone = (PhoneInfo) lhs;
                PhoneInfo rhsPhone = (PhoneInfo) rhs;

                try{
                    difference = lhsPhone.getTop().charAt(0) - rhsPhone.getTop().charAt(0);
                }catch (Exception e){}

                return difference;
            }
        });

        return phones;
    }
}
