package com.fenvovio.keyikeyi.obj;

/**
 * The reply of a verification step: the plain reply whose data.session_id the next step sends back.
 */
public class APISessionMsg extends APIMsg {

    /** Returns null for a null, empty or malformed body. */
    public static APISessionMsg parse(String body) {
        return parse(body, APISessionMsg.class);
    }
}
