package com.fenvovio.keyikeyi.tt.imservice.event;

/**
 * 联系人信息: USER_INFO_OK 联系人数据已就绪, USER_INFO_UPDATE 取到了更多联系人的信息
 */
public enum UserInfoEvent {
    USER_INFO_OK,
    USER_INFO_UPDATE
}
