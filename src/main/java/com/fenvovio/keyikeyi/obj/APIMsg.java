package com.fenvovio.keyikeyi.obj;

import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The plain reply {"status","msg","data"}; data carries the session_id of a code request when the
 * server sends one, and is left out when it is not an object (a list, a number).
 */
public class APIMsg extends APIRequestResultBase {

    private Data data;

    /** Returns null for a null, empty or malformed body. */
    public static APIMsg parse(String body) {
        return parse(body, APIMsg.class);
    }

    /** As parse(String), for the replies of this shape under their other names. */
    protected static <T extends APIMsg> T parse(String body, Class<T> type) {
        T result = null;
        try {
            JsonObject reply = new JsonParser().parse(body).getAsJsonObject();
            if (reply.has("data") && !reply.get("data").isJsonObject()) reply.remove("data");
            result = new Gson().fromJson(reply, type);
        } catch (Exception e) {
            // unparsable input yields null
        }
        return result;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String session_id;

        public String getSession_id() {
            return session_id;
        }
    }
}
