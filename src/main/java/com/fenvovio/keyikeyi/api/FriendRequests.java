/*
 * Builds friend-related requests. Each method fills a fresh map with the shared auth and token,
 * adds its own fields as strings, and returns the StringRequest that
 * NetRequestUtils.executeRequest makes for one endpoint. No method sends anything itself, and
 * results go to the caller's responseCallback.
 */
package com.fenvovio.keyikeyi.api;

import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.utils.ApiUrls;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class FriendRequests {

    /**
     * 设置好友的is_close标记
     */
    public static StringRequest setFriendClose(int fuserId, int isClose, ResponseCallback responseCallback) {
        Map<String, String> requestData = new HashMap<>();
        requestData.put("auth", AppContext.dateToken);
        requestData.put("token", NetRequestUtils.getToken());
        // The int id is turned into text by concatenation, so 12 becomes "12". setFriendRemark
        // instead takes fuid already as a String.
        requestData.put("fuid", "" + fuserId);
        // isClose is sent exactly as given, with no range check, so 1 is sent as "1".
        requestData.put("is_close", "" + isClose);
        return NetRequestUtils.executeRequest(requestData, ApiUrls.addCloseUrl, responseCallback);
    }

    /*好友列表*/
    public static StringRequest getFriendList(ResponseCallback responseCallback) {
        Map<String, String> requestData = new HashMap<>();
        requestData.put("auth", AppContext.dateToken);
        requestData.put("token", NetRequestUtils.getToken());
        return NetRequestUtils.executeRequest(requestData, ApiUrls.groupListUrl, responseCallback);
    }

    /*添加好友，通过手机号*/
    public static StringRequest findFriendByPhone(String mobile, ResponseCallback responseCallback) {
        Map<String, String> requestData = new HashMap<>();
        requestData.put("auth", AppContext.dateToken);
        requestData.put("token", NetRequestUtils.getToken());
        // The phone number is put into the map unchanged and unvalidated.
        requestData.put("phone", mobile);
        return NetRequestUtils.executeRequest(requestData, ApiUrls.addFriendByBookUrl, responseCallback);
    }

    /*设置好友备注名称*/
    public static StringRequest setFriendRemark(String fuid, String otherName, ResponseCallback responseCallback) {
        Map<String, String> requestData = new HashMap<>();
        requestData.put("auth", AppContext.dateToken);
        requestData.put("token", NetRequestUtils.getToken());
        requestData.put("fuid", fuid);
        requestData.put("other_name", otherName);
        return NetRequestUtils.executeRequest(requestData, ApiUrls.updateOtherNameUrl, responseCallback);
    }

}
