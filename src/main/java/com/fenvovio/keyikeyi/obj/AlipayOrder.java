package com.fenvovio.keyikeyi.obj;

import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.google.gson.Gson;

/**
 * An Alipay order made by the server: rsa is the signed order string handed to the Alipay SDK,
 * out_trade_no the trade number that later confirms the payment.
 */
public class AlipayOrder extends APIRequestResultBase {

    private Data data;

    /** Returns null for a null, empty or malformed body. */
    public static AlipayOrder parse(String body) {
        AlipayOrder result = null;
        try {
            result = new Gson().fromJson(body, AlipayOrder.class);
        } catch (Exception e) {
            // unparsable input yields null
        }
        return result;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String rsa;
        private String out_trade_no;

        public String getRsa() {
            return rsa;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }
    }
}
