package com.fenvovio.keyikeyi.obj;

import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.google.gson.Gson;

import java.util.List;

/**
 * The people the user invited, each with the reward the invite earned.
 */
public class Invite extends APIRequestResultBase {

    private List<DataBean> data;

    /** Returns null for a null, empty or malformed body. */
    public static Invite parse(String body) {
        Invite result = null;
        try {
            result = new Gson().fromJson(body, Invite.class);
        } catch (Exception e) {
            // unparsable input yields null
        }
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String face;
        private String price;

        public String getNickname() {
            return nickname;
        }

        public String getFace() {
            return face;
        }

        public String getPrice() {
            return price;
        }
    }
}
