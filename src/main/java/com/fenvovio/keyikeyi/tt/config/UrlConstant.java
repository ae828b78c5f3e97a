package com.fenvovio.keyikeyi.tt.config;

/**
 * IM 服务器地址
 */
public class UrlConstant {
    /**
     * 消息服务器地址的查询入口, 与 ApiUrls 同一域名; 返回 {"status":200,"data":{"host":..,"port":..}}
     */
    public static final String ACCESS_MSG_ADDRESS = "http://"
            + System.getProperty("keyikeyi.api.host", "api.taskhub.example") + "/api.php?s=/Im/msgServer";
}
