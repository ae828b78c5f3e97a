package com.fenvovio.keyikeyi.tt.imservice.event;

/**
 * IM 登录状态. 用保存的账号登录时先发 LOCAL_LOGIN_SUCCESS, 连上消息服务器后发
 * LOCAL_LOGIN_MSG_SERVICE; 用输入的账号登录时先发 LOGINING, 成功后发 LOGIN_OK
 */
public enum LoginEvent {
    LOGINING,
    LOGIN_OK,
    LOGIN_AUTH_FAILED,
    LOGIN_INNER_FAILED,
    LOCAL_LOGIN_SUCCESS,
    LOCAL_LOGIN_MSG_SERVICE,
    LOGIN_OUT,
    PC_ONLINE,
    PC_OFFLINE,
    KICK_PC_SUCCESS,
    KICK_PC_FAILED
}
