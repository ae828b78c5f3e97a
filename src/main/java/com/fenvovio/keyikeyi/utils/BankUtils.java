/*
 * Maps bank codes to drawable resources and keeps a local copy of the server's bank list in a
 * BankInfoDao table. The three image lookups are plain switches over the codes "1" to "16", each
 * with a fallback image. The database methods share one static dbHelper: each asks needsOpen
 * whether a new BankInfoDao must be created first, and closes it at the end of the call.
 * saveBankList fills the table from a JSON reply, and findBankInfo, getBankName and loadBankList
 * read it back.
 */
package com.fenvovio.keyikeyi.utils;

import android.content.Context;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.bank.store.BankInfoDao;
import com.fenvovio.keyikeyi.obj.apiobj.APIBankList;

import java.util.List;

public class BankUtils {

    /**
     * Shared by the database methods below. Each calls close() on it before returning, and the
     * next call asks needsOpen whether to build a fresh BankInfoDao.
     */
    private static BankInfoDao dbHelper;

    /**
     * Codes "1" to "16" each get their own withdraw logo, and any other code, such as "17", gets
     * withdraw_logo_default. bankCode must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public static int getWithdrawLogoRes(String bankCode) {
        switch (bankCode) {
            case "1":
                return R.drawable.withdraw_logo_zhongguo;
            case "2":
                return R.drawable.withdraw_logo_gongshang;
            case "3":
                return R.drawable.withdraw_logo_nongye;
            case "4":
                return R.drawable.withdraw_logo_jianshe;
            case "5":
                return R.drawable.withdraw_logo_jiaotong;
            case "6":
                return R.drawable.withdraw_logo_zhaoshang;
            case "7":
                return R.drawable.withdraw_logo_youzheng;
            case "8":
                return R.drawable.withdraw_logo_guangfa;
            case "9":
                return R.drawable.withdraw_logo_huaxia;
            case "10":
                return R.drawable.withdraw_logo_minsheng;
            case "11":
                return R.drawable.withdraw_logo_nongcun;
            case "12":
                return R.drawable.withdraw_logo_pingan;
            case "13":
                return R.drawable.withdraw_logo_pudong;
            case "14":
                return R.drawable.withdraw_logo_xingye;
            case "15":
                return R.drawable.withdraw_logo_guangda;
            case "16":
                return R.drawable.withdraw_logo_beijing;
            default:
                return R.drawable.withdraw_logo_default;
        }
    }

    /**
     * Uses the same code keys as getWithdrawLogoRes but returns the bank logo set. Unknown codes
     * fall back to the withdraw set's default image.
     */
    public static int getBankLogoRes(String bankCode){
        switch (bankCode) {
            case "1":
                return R.drawable.bank_logo_zhongguo;
            case "2":
                return R.drawable.bank_logo_gongshang;
            case "3":
                return R.drawable.bank_logo_nongye;
            case "4":
                return R.drawable.bank_logo_jianshe;
            case "5":
                return R.drawable.bank_logo_jiaotong;
            case "6":
                return R.drawable.bank_logo_zhaoshang;
            case "7":
                return R.drawable.bank_logo_youzheng;
            case "8":
                return R.drawable.bank_logo_guangfa;
            case "9":
                return R.drawable.bank_logo_huaxia;
            case "10":
                return R.drawable.bank_logo_minsheng;
            case "11":
                return R.drawable.bank_logo_nongcun;
            case "12":
                return R.drawable.bank_logo_pingan;
            case "13":
                return R.drawable.bank_logo_pudong;
            case "14":
                return R.drawable.bank_logo_xingye;
            case "15":
                return R.drawable.bank_logo_guangda;
            case "16":
                return R.drawable.bank_logo_beijing;
            default:
                return R.drawable.withdraw_logo_default;
        }
    }

    /**
     * Card background keyed by the same "1" to "16" codes. Unknown codes get bank_bg_default.
     */
    public static int getBankBgRes(String bankCode) {
        switch (bankCode) {
            case "1":
                return R.drawable.bank_bg_zhongguo;
            case "2":
                return R.drawable.bank_bg_gongshang;
            case "3":
                return R.drawable.bank_bg_nongye;
            case "4":
                return R.drawable.bank_bg_jianshe;
            case "5":
                return R.drawable.bank_bg_jiaotong;
            case "6":
                return R.drawable.bank_bg_zhaoshang;
            case "7":
                return R.drawable.bank_bg_youzheng;
            case "8":
                return R.drawable.bank_bg_guangfa;
            case "9":
                return R.drawable.bank_bg_huaxia;
            case "10":
                return R.drawable.bank_bg_minsheng;
            case "11":
                return R.drawable.bank_bg_xinyong;
            case "12":
                return R.drawable.bank_bg_pingan;
            case "13":
                return R.drawable.bank_bg_pufa;
            case "14":
                return R.drawable.bank_bg_xingye;
            case "15":
                return R.drawable.bank_bg_guangda;
            case "16":
                return R.drawable.bank_bg_beijing;
            default:
                return R.drawable.bank_bg_default;
        }
    }

    /**
     * Looks the code up in the stored list. A code missing from the table, for example before
     * saveBankList has run, yields the fixed label 其他银行 instead of null.
     */
    public static String getBankName(String bankCode, Context context) {
        APIBankList.BankInfo bankInfo = findBankInfo(context, bankCode);
        if (bankInfo == null) {
            return "其他银行";
        }
        return bankInfo.getBank_name();
    }

    public static APIBankList.BankInfo findBankInfo(Context context, String bankCode) {
        if (needsOpen()) {
            dbHelper = new BankInfoDao(context);
        }

        // May return null when the code is absent; getBankName relies on that to pick its fallback
        // label.
        APIBankList.BankInfo bankInfo = dbHelper.findById(bankCode);

        dbHelper.close();

        return bankInfo;
    }

    public static List<APIBankList.BankInfo> loadBankList(Context context) {
        if (needsOpen()) {
            dbHelper = new BankInfoDao(context);
        }

        List<APIBankList.BankInfo> all = dbHelper.findAll();

        dbHelper.close();

        return all;
    }


    /**
     * Replaces the whole stored list with the one parsed from json. If parsing returns null, the
     * existing rows stay as they are. Otherwise every row is deleted first, so banks the server
     * dropped do not linger, and then the new data is inserted.
     */
    public static void saveBankList(String json, Context context) {
        APIBankList bankList = APIBankList.parse(json);
        if (bankList == null) {
            return;
        }
        if (needsOpen()) {
            dbHelper = new BankInfoDao(context);
        }

        dbHelper.deleteAll();

        List<APIBankList.BankInfo> data = bankList.getData();
        dbHelper.insertAll(data);

        dbHelper.close();
    }

    /**
     * True when no DAO has been made yet or the current one reports it is not open. Callers then
     * replace it with a new BankInfoDao built on their own context.
     */
    private static boolean needsOpen() {
        return dbHelper == null || !dbHelper.isOpen();
    }
}
