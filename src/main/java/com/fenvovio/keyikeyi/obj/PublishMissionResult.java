package com.fenvovio.keyikeyi.obj;

import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.google.gson.Gson;

/**
 * The reply to publishing a mission: the new task_id and the price to pay, both as text.
 */
public class PublishMissionResult extends APIRequestResultBase {

    private Data data;

    /** Returns null for a null, empty or malformed body. */
    public static PublishMissionResult parse(String body) {
        PublishMissionResult result = null;
        try {
            result = new Gson().fromJson(body, PublishMissionResult.class);
        } catch (Exception e) {
            // unparsable input yields null
        }
        return result;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String task_id;
        private String price;

        public String getTask_id() {
            return task_id;
        }

        public String getPrice() {
            return price;
        }
    }
}
