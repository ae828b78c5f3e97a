/*
 * Builds POST parameter maps for two role and task endpoints, adding auth and token values to
 * every map. Each map is handed with its URL and callback to NetRequestUtils.executeRequest, and
 * the StringRequest that call returns is passed back.
 */
package com.fenvovio.keyikeyi.api;

import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.utils.ApiUrls;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class RoleInfoRequests {
    public static StringRequest requestTaskListForShare(int selectTask,int number, String key_word,  ResponseCallback responseCallback) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("auth", AppContext.dateToken);
        params.put("token", NetRequestUtils.getToken());

        // A negative page becomes 0 and a negative page_num becomes 10, while zero passes through
        // unchanged. For example, (-3, -1, null) sends page "0", page_num "10" and key_word "".
        if(selectTask<0){
            selectTask = 0;
        }
        params.put("page",""+selectTask);

        if(number<0){
            number = 10;
        }
        params.put("page_num",""+number);

        // A null keyword is replaced by an empty string, so the parameter is sent as "" rather
        // than the text "null".
        if(key_word == null){
            key_word = "";
        }
        params.put("key_word",""+key_word);

        return NetRequestUtils.executeRequest(params, ApiUrls.taskListForShareUrl, responseCallback);
    }

    /**
     * Sends the friend id as a decimal string alongside the same auth and token parameters.
     */
    public static StringRequest requestFriendRoleList(int fuid, ResponseCallback responseCallback){
        Map<String,String> params = new HashMap<String, String>();
        params.put("auth", AppContext.dateToken);
        params.put("token",NetRequestUtils.getToken());
        params.put("fuid", ""+fuid);

        return NetRequestUtils.executeRequest(params, ApiUrls.friendRoleListUrl, responseCallback);
    }

}
