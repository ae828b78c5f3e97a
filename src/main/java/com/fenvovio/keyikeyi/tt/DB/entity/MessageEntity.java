package com.fenvovio.keyikeyi.tt.DB.entity;

/**
 * 一条文字消息: 发送者 uid、内容、时间 (毫秒)
 */
public class MessageEntity {
    public int fromId;
    public String content;
    public long time;
}
