package com.fenvovio.keyikeyi.tt.imservice.event;

/**
 * 断线重连状态
 */
public enum ReconnectEvent {
    /** 重连多次仍失败, 不再自动重连 */
    DISABLE
}
