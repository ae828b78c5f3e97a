// Stand-in for the Umeng share SDK's SHARE_MEDIA: the platforms that the app shares to and signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE }
