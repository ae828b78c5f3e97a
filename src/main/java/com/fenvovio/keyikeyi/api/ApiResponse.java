/*
 * Turns a raw server reply string into status, msg and optional data fields. A non-String
 * argument, malformed JSON or a missing status or msg key sets status to -1 with a fixed error
 * message instead of throwing, and data then stays null.
 */
package com.fenvovio.keyikeyi.api;

import org.json.JSONObject;

public class ApiResponse {

    public String data;
    public String message;
    public int status;

    public ApiResponse(Object response) {
        try {
            JSONObject jsonObject = new JSONObject((String) response);
            status = jsonObject.getInt("status");
            message = jsonObject.getString("msg");
            if (jsonObject.has("data")) {
                data = jsonObject.getString("data");
            }
        } catch (Exception e) {
            status = -1;
            message = "数据异常";
        }
    }

}
