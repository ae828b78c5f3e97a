package com.fenvovio.keyikeyi.tt.imservice.event;

/**
 * 与消息服务器的连接状态
 */
public enum SocketEvent {
    /** 查询消息服务器地址失败 */
    REQ_MSG_SERVER_ADDRS_FAILED,
    CONNECT_MSG_SERVER_FAILED,
    /** 连接断开 (被踢时 IMLoginManager.isKickout() 为 true) */
    MSG_SERVER_DISCONNECTED
}
