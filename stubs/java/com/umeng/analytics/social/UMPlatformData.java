// Stand-in for the Umeng analytics SDK's UMPlatformData: the share report that MobclickAgent.onSocialEvent takes.
package com.umeng.analytics.social;

public class UMPlatformData {
    public enum UMedia { SINA_WEIBO, TENCENT_QQ, TENCENT_QZONE, WEIXIN_FRIENDS, WEIXIN_CIRCLE, DOUBAN }

    public enum GENDER { MALE, FEMALE }

    private final UMedia media;
    private final String usid;
    private GENDER gender;
    private String weiboId;
    private String name;

    public UMPlatformData(UMedia media, String usid) {
        this.media = media;
        this.usid = usid;
    }

    public void setGender(GENDER gender) {
        this.gender = gender;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
