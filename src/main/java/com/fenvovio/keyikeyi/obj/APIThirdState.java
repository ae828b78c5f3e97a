package com.fenvovio.keyikeyi.obj;

import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.google.gson.Gson;

/**
 * Third-party account bindings: for each of sina, wx and qq, 1 bound and 2 not bound.
 */
public class APIThirdState extends APIRequestResultBase {

    private Data data;

    /** Returns null for a null, empty or malformed body. */
    public static APIThirdState parse(String body) {
        APIThirdState result = null;
        try {
            result = new Gson().fromJson(body, APIThirdState.class);
        } catch (Exception e) {
            // unparsable input yields null
        }
        return result;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int sina;
        private int wx;
        private int qq;

        public int getSina() {
            return sina;
        }

        public void setSina(int sina) {
            this.sina = sina;
        }

        public int getWx() {
            return wx;
        }

        public void setWx(int wx) {
            this.wx = wx;
        }

        public int getQq() {
            return qq;
        }

        public void setQq(int qq) {
            this.qq = qq;
        }
    }
}
