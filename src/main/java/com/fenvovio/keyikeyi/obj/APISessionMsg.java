package com.fenvovio.keyikeyi.obj;

import com.google.gson.Gson;

/**
 * The reply of a verification step: the plain reply whose data.session_id the next step sends back.
 */
public class APISessionMsg extends APIMsg {

    /** Returns null for a null, empty or malformed body. */
    public static APISessionMsg parse(String body) {
        APISessionMsg result = null;
        try {
            result = new Gson().fromJson(body, APISessionMsg.class);
        } catch (Exception e) {
            // unparsable input yields null
        }
        return result;
    }
}
