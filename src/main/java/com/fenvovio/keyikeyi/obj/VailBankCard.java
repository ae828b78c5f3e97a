package com.fenvovio.keyikeyi.obj;

import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.google.gson.Gson;

/**
 * The check of a bank card number: the bank's code (bank_name, as in BankUtils) and the card type.
 */
public class VailBankCard extends APIRequestResultBase {

    private Data data;

    /** Returns null for a null, empty or malformed body. */
    public static VailBankCard parse(String body) {
        VailBankCard result = null;
        try {
            result = new Gson().fromJson(body, VailBankCard.class);
        } catch (Exception e) {
            // unparsable input yields null
        }
        return result;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String bank_name;
        private String bank_type;

        public String getBank_name() {
            return bank_name;
        }

        public String getBank_type() {
            return bank_type;
        }
    }
}
