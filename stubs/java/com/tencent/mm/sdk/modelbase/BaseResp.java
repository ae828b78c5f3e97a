// Stand-in for the WeChat SDK's BaseResp: the answer that IWXAPI.handleIntent gives the app's entry activity.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 done, -2 cancelled by the user. */
    public int errCode;

    public abstract int getType();
}
