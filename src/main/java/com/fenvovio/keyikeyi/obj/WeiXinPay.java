package com.fenvovio.keyikeyi.obj;

import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.google.gson.Gson;

/**
 * A WeChat prepay order made by the server: the fields of the WeChat PayReq and the trade number
 * that later confirms the payment.
 */
public class WeiXinPay extends APIRequestResultBase {

    private Data data;

    /** Returns null for a null, empty or malformed body. */
    public static WeiXinPay parse(String body) {
        WeiXinPay result = null;
        try {
            result = new Gson().fromJson(body, WeiXinPay.class);
        } catch (Exception e) {
            // unparsable input yields null
        }
        return result;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String packagevalue;
        private String sign;
        private String out_trade_no;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackagevalue() {
            return packagevalue;
        }

        public String getSign() {
            return sign;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }
    }
}
