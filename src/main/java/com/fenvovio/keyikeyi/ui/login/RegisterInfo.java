package com.fenvovio.keyikeyi.ui.login;

import android.graphics.Bitmap;

/**
 * 注册信息: RegInfoActivity 填写, NetRequestUtils 的注册请求(手机号注册或第三方账号)发送, LoginHelper
 * 注册成功后据此登录。
 */
public class RegisterInfo {
    public String phone;
    /** 明文密码, 发送时才做 md5 */
    public String password;
    /** 第三方id */
    public String oauth;
    /** 第三方登录类型 */
    public int thirdType;
    public String nickname;
    /** "M" 或 "F" */
    public String sex;
    /** yyyy-MM-dd, 未选择时为空串 */
    public String birthday;
    /** 用户选取的头像 */
    public Bitmap avatar;
    /** 第三方头像地址 */
    public String face;
}
