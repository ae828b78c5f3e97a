package com.fenvovio.keyikeyi.obj;

import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.google.gson.Gson;

/**
 * The reply to a mission message: data.msg_id is the id the server gave the new message.
 */
public class APIReply extends APIRequestResultBase {

    private Data data;

    /** Returns null for a null, empty or malformed body. */
    public static APIReply parse(String body) {
        APIReply result = null;
        try {
            result = new Gson().fromJson(body, APIReply.class);
        } catch (Exception e) {
            // unparsable input yields null
        }
        return result;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int msg_id;

        public int getMsg_id() {
            return msg_id;
        }
    }
}
