/*
 * Builds the server-config request from the auth and token pair that every request in these API
 * classes carries, then returns the StringRequest made by NetRequestUtils.executeRequest for the
 * system message URL.
 */
package com.fenvovio.keyikeyi.api;

import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.utils.ApiUrls;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class ConfigRequests {

    //服务器配置
    public static StringRequest getConfig(ResponseCallback responseCallback) {
        Map<String, String> requestData = new HashMap<>();
        requestData.put("auth", AppContext.dateToken);
        requestData.put("token", NetRequestUtils.getToken());
        return NetRequestUtils.executeRequest(requestData, ApiUrls.systemMsgInfoUrl, responseCallback);
    }
}
